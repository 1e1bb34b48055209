package taltetra.videoplayerplus.player.videoplayer;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import taltetra.videoplayerplus.player.javafiles.Video;

/**
 * Plays a device video file. When it ends or on back, returns RESULT_OK with the "position" and
 * "value" extras it was started with.
 */
public class LocalVideoPlayerActivity extends BaseActivity {

	@Override
	protected Uri getVideoUri(Video video) {
		// The path must be a file path; a null path makes the File constructor throw.
		return Uri.fromFile(new File(video.getPath()));
	}

	@Override
	protected void onVideoCompleted() {
		returnResult();
	}

	@Override
	public void onBackPressed() {
		// super is not called here, so back always ends with RESULT_OK.
		returnResult();
	}

	private void returnResult() {
		Intent data = new Intent();
		// Both extras default to 0 when the starting intent lacks them.
		data.putExtra("position", getIntent().getIntExtra("position", 0));
		data.putExtra("value", getIntent().getIntExtra("value", 0));
		setResult(RESULT_OK, data);
		finish();
	}
}
