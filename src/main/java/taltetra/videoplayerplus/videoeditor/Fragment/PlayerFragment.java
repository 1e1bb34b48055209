/*
 * Plays one video from the shared list Utils.m_videos, picked by an index passed in the fragment
 * arguments. Once the player is prepared, the seek bar's maximum is set to the duration in
 * milliseconds. A thread then polls every 30 ms and posts the current position to the time label
 * and seek bar on the UI thread, until m_running is cleared or playback reaches the end. User
 * drags on the seek bar seek the video, the play button toggles play and pause and swaps its icon,
 * and back pauses and returns to GalleryFragment.
 */
package taltetra.videoplayerplus.videoeditor.Fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.mickey.videoeditor.MainActivity;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.application.AppSetting;
import taltetra.videoplayerplus.videoeditor.Utils.Utils;

public class PlayerFragment extends BaseFragment {

	VideoView m_video;
	Button	  m_btnPlay;

	TextView m_txtPlayTime;
	TextView m_txtTotalTime;
	SeekBar	 m_seekbar;

	/**
	 * Index into Utils.m_videos; 0 when no arguments were supplied.
	 */
	int 	 m_nVideoIndex;

	/**
	 * Keeps the polling thread alive; set when the player is prepared and cleared in
	 * onDestroyView.
	 */
	boolean m_running = false;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppSetting.getInstance().screen = MainActivity.Screen.OTHER;

		m_nVideoIndex = 0;
		if (getArguments() != null) {
			// getInt gives 0 when the key is missing from the arguments.
			m_nVideoIndex = getArguments().getInt(Utils.m_keygalleryIndex);
		}
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_player, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setupFragment(view);
	}

	void setupFragment(View view)
	{
		ImageView btnBack = view.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Paused first so playback stops before the screen is replaced.
				if (m_video.isPlaying())
					m_video.pause();
				try {
					if (getActivity() == null || getActivity().isFinishing())
						return;

					// The transaction is posted and skipped if the activity is gone or finishing
					// or there is no FragmentManager; commitAllowingStateLoss avoids an exception
					// when state has already been saved.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							final GalleryFragment galleryFragment = new GalleryFragment();
							FragmentManager fm = getFragmentManager();
							if (fm == null)
								return;
							FragmentTransaction ft = fm.beginTransaction();
							ft.setCustomAnimations(R.anim.fragment_right_in, R.anim.fragment_right_out); // animation
							ft.replace(R.id.fragment_container, galleryFragment); // fragmant container id in first parameter is the  container(Main layout id) of Activity
							ft.commitAllowingStateLoss(); // save the changes
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		m_video = view.findViewById(R.id.videoView);

		m_btnPlay = view.findViewById(R.id.btn_play);
		m_btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				playVideo();
			}
		});

		m_txtPlayTime  = view.findViewById(R.id.txt_playtime);
		m_txtTotalTime = view.findViewById(R.id.txt_totaltime);

		m_seekbar = view.findViewById(R.id.progress_play);
		m_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags seek; updates from the polling thread have fromUser false, which avoids
				// a seek loop.
				if(fromUser){
					m_video.seekTo(progress);
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		// prepareVideo runs before playVideo so the listeners and path are set first; the index
		// must be within Utils.m_videos for get to succeed.
		prepareVideo(Utils.m_videos.get(m_nVideoIndex).strFile);
		playVideo();
	}
	
	void prepareVideo(String strPath)
	{
		if (m_video.isPlaying()) {
			m_video.seekTo(0);
		}
		m_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				m_running = true;
				final int duration  = m_video.getDuration();
				int millis  = mp.getDuration();
				// The max is the duration in milliseconds, so seek bar progress and player
				// position share a unit: progress 15000 means 15 seconds in.
				m_seekbar.setMax(millis);
				m_txtTotalTime.setText(Utils.getFomattedTime(duration));
				new Thread(new Runnable() {
					@Override
					public void run() {
						do {
							m_txtPlayTime.post(new Runnable() {
								@Override
								public void run() {
									m_txtPlayTime.setText(Utils.getFomattedTime(m_video.getCurrentPosition()));
									m_seekbar.setProgress(m_video.getCurrentPosition());
								}
							});

							try {
								Thread.sleep(30);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}while(m_running && m_video.getCurrentPosition() < duration);
					}
				}).start();
			}
		});

		m_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				completeVideo();
			}
		});
		m_video.setVideoPath(strPath);

		// The label is set again in onPrepared once the real duration is known.
		m_txtTotalTime.setText(Utils.getFomattedTime(m_video.getDuration()));
	}
	
	/**
	 * Toggles playback; the icon shows the action the next press takes: pause while playing, play
	 * while paused.
	 */
	void playVideo()
	{
		if (m_video.isPlaying()) {
			m_video.pause();
			m_btnPlay.setBackgroundResource(R.drawable.btn_video_play);
		} else {
			m_video.start();
			m_btnPlay.setBackgroundResource(R.drawable.btn_video_pause);
		}
	}
	
	/**
	 * Rewinds to the start and shows the play icon, so the next press plays from the beginning.
	 */
	void completeVideo()
	{
		m_video.seekTo(0);
		m_btnPlay.setBackgroundResource(R.drawable.btn_video_play);
	}
	
	@Override public void onDestroyView()
	{		
		// Ends the polling thread with the views it updates.
		m_running = false;
		ToolFragment.closeVideoView(m_video);
		super.onDestroyView();
	}
}
