package taltetra.videoplayerplus.player.videoplayer;

import android.net.Uri;

import taltetra.videoplayerplus.player.javafiles.Video;

/**
 * Plays a video bundled as a raw resource.
 */
public class AppVideoPlayer extends BaseActivity {

	@Override
	protected Uri getVideoUri(Video video) {
		// A Video whose resource id is still 0 gives a URI that does not resolve.
		return Uri.parse("android.resource://" + getPackageName() + "/"
				+ video.getVideoResourceId());
	}
}
