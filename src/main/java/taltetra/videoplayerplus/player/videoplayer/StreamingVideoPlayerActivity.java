package taltetra.videoplayerplus.player.videoplayer;

import android.net.Uri;

import taltetra.videoplayerplus.player.javafiles.Video;

/**
 * Plays a feed video from its URL.
 */
public class StreamingVideoPlayerActivity extends BaseActivity {

	@Override
	protected Uri getVideoUri(Video video) {
		// The path is used as is. For feed items it is the enclosure url, else the link.
		return Uri.parse(video.getPath());
	}
}
