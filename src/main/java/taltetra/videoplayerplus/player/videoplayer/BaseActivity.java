package taltetra.videoplayerplus.player.videoplayer;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.List;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.player.fragment.AppVedioFragment;
import taltetra.videoplayerplus.player.fragment.MobileVideoFragment;
import taltetra.videoplayerplus.player.fragment.StreamingFragment;
import taltetra.videoplayerplus.player.javafiles.Video;

/**
 * Base of the players: plays one video of a list in a VideoView with a MediaController. The
 * intent's action names the list (the ACTION of the fragment that started the player) and its
 * "position" extra the video in it.
 */
public abstract class BaseActivity extends AppCompatActivity {

	/** Font of list titles, loaded from the assets by the first player started. */
	public static Typeface listTypeFace;

	protected VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static, so the font is loaded once and shared by every player.
		if (listTypeFace == null) {
			listTypeFace = Typeface.createFromAsset(getAssets(), "titilliumweb_regular.ttf");
		}
		setContentView(R.layout.video_player_layout);
		videoView = findViewById(R.id.video_view);

		// The list is the starting fragment's static list, read now. A missing or unknown action
		// gives null.
		List<Video> videoList = getVideoList(getIntent().getAction());
		int position = getIntent().getIntExtra("position", 0);
		// A missing list or a bad position finishes the player before anything plays.
		if (videoList == null || position < 0 || position >= videoList.size()) {
			finish();
			return;
		}
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				onVideoCompleted();
			}
		});
		// Playback starts at once, with no wait for onPrepared.
		videoView.setVideoURI(getVideoUri(videoList.get(position)));
		videoView.start();
	}

	private static List<Video> getVideoList(String action) {
		if (MobileVideoFragment.ACTION.equals(action)) {
			return MobileVideoFragment.videoList;
		} else if (AppVedioFragment.ACTION.equals(action)) {
			return AppVedioFragment.videoList;
		} else if (StreamingFragment.ACTION.equals(action)) {
			return StreamingFragment.videoDetails;
		}
		return null;
	}

	/**
	 * Maps a list entry to what the VideoView plays.
	 */
	protected abstract Uri getVideoUri(Video video);

	/** Called when the video has played to its end; the player stays on screen. */
	protected void onVideoCompleted() {
	}
}
