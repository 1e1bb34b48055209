/*
 * Turns a chosen range of the shared video in Utils.m_strVideo into a GIF. The fragment plays the
 * video and lets a range seek bar pick the start and end as fractions of MAX_SEEK. While playing,
 * a polling thread pauses playback and rewinds to the range start once the range end is passed.
 * Tapping the bottom bar builds an ffmpeg command that writes the range as numbered JPEG frames at
 * 10 per second; when the activity reports back through FFMpegCompleted, the static GIFTask
 * encodes those frames in order, deletes them, saves the GIF and returns to ToolFragment.
 */
package taltetra.videoplayerplus.videoeditor.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.mickey.videoeditor.MainActivity;
import com.rana.rangeseekbar.OnRangeChangeListener;
import com.rana.rangeseekbar.RangeSeekbar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.application.AppSetting;
import taltetra.videoplayerplus.videoeditor.Utils.FFMpegCallback;
import taltetra.videoplayerplus.videoeditor.Utils.GifEncoder;
import taltetra.videoplayerplus.videoeditor.Utils.Utils;

public class GifFragment extends BaseFragment implements OnRangeChangeListener, FFMpegCallback {

	/**
	 * Set in setupFragment so the static GIFTask can reach the fragment when it finishes; GIFTask
	 * clears it after navigating back.
	 */
	public static GifFragment m_instance;

	/**
	 * Scale of the range seek bar; a seek value becomes milliseconds as duration * value /
	 * MAX_SEEK.
	 */
	int 			MAX_SEEK 		= 100;
	VideoView        m_video;
	TextView         m_txtStartTime;
	TextView         m_txtEndTime;
	RangeSeekbar     m_rangeSeekbar;
	/**
	 * True from MakeCommand until FFMpegCompleted; while set, range changes, the export button and
	 * backTo all return at once.
	 */
	boolean m_bProcessing;

	/**
	 * Keeps the position polling thread alive; cleared on back, before export and when the view
	 * goes, so the thread stops.
	 */
	boolean m_running = false;
	/**
	 * Video length in milliseconds, set when the player is prepared; until then it is 0, so every
	 * range-to-time conversion gives 0.
	 */
	int 			m_nDuration		= 0;

	/**
	 * Range thumbs in MAX_SEEK units; setupFragment resets them to the full range 0..MAX_SEEK.
	 */
	public int 	m_nSeekStart 		= 0;
	public int 	m_nSeekEnd 			= 0;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppSetting.getInstance().screen = MainActivity.Screen.OTHER2;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_gif, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setupFragment(view);
	}

	void setupFragment(View view)
	{
		m_instance          = this;

		m_bProcessing = false;
		m_nSeekStart  = 0;
		m_nSeekEnd 	  = MAX_SEEK;

		// Registers this fragment with the activity as its FFMpegCallback, so the result of the
		// extraction started in MakeCommand arrives at FFMpegCompleted.
		MainActivity.m_instance.setCallback(this);
		ImageView btnBack = view.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				m_running = false;
				backTo();
			}
		});

		FrameLayout layBottom = view.findViewById(R.id.lay_bottom);
		layBottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (m_bProcessing) return;

				// Pauses and rewinds the preview and stops the polling thread before the export
				// starts.
				completeVideo();
				m_running = false;
				MakeCommand();
			}
		});

		m_txtStartTime  = view.findViewById(R.id.txt_start);
		m_txtEndTime    = view.findViewById(R.id.txt_end);

		m_rangeSeekbar = view.findViewById(R.id.rangeSeekBar);
		m_rangeSeekbar.setOnRangeListener(this);

		m_video = view.findViewById(R.id.videoView);
		prepareVideo();
	}

	/**
	 * Builds and starts the frame extraction from the selected range. With a 20000 ms video, start
	 * 25 and end 75 give -ss of 5000 ms and -t of 10000 ms, each passed through
	 * Utils.getFomattedTime. The -r 10 output rate matches the 10 frames per second that GIFTask
	 * sets on the encoder.
	 */
	public void MakeCommand()
	{
		m_bProcessing = true;
		String strVideoFilter = "";
		// In an ffmpeg scale filter, -2 makes the other side follow the aspect ratio, rounded to
		// an even number, so landscape video gets width 320 and portrait video gets height 320.
		if (Utils.m_bLandscape) {
			strVideoFilter = "scale=320:-2";
		} else {
			strVideoFilter = "scale=-2:320";
		}
		Log.d("QQQQQ", "q5: " + Utils.m_strVideo);
		String strCommand = String.format("ffmpeg -i %s -q:v 2 -ss %s -t %s "+ "-vf %s -r 10 %s",
				Utils.m_strVideo,
				Utils.getFomattedTime(m_nDuration * m_nSeekStart / MAX_SEEK),
				Utils.getFomattedTime(m_nDuration * (m_nSeekEnd - m_nSeekStart) / MAX_SEEK),
				strVideoFilter,
				"/sdcard/VideoPlayerInc"
		);

		// The %03d pattern yields temp001.jpg, temp002.jpg and so on, the names ImageToGif scans
		// for starting at 1.
		String strContentOutput   = "/temp%03d.jpg";
		strCommand += strContentOutput;

		MainActivity.m_instance.ProcessVideo(strCommand, Utils.m_strVideo);
	}

	@Override
	public void FFMpegCompleted(boolean bSuccess, String strOutput) {
		// Cleared first because backTo returns at once while m_bProcessing is set.
		m_bProcessing = false;
		// A failed frame extraction makes no GIF.
		if (bSuccess) new GIFTask(MainActivity.m_instance).execute();
		else backTo();
	}

	@Override
	public void setRangeChangeListener(View view, double minValue, double maxValue) {
		if (m_bProcessing) return;

		int nStart = (int)minValue;
		int nEnd   = (int)maxValue;

		if (m_nSeekStart != nStart) {
			m_video.seekTo(m_nDuration * nStart / MAX_SEEK);
			m_txtStartTime.setText(Utils.getFomattedTime((int) (m_nDuration * minValue / MAX_SEEK)));
		} else if (m_nSeekEnd != nEnd) {
			m_video.seekTo(m_nDuration * nEnd / MAX_SEEK);
			m_txtEndTime.setText(Utils.getFomattedTime((int) (m_nDuration * maxValue / MAX_SEEK)));
		}

		m_nSeekStart = nStart;
		m_nSeekEnd = nEnd;
	}

	void playVideo()
	{
		if (m_video.isPlaying())
			m_video.pause();
		else
			m_video.start();
	}
	
	/**
	 * Wires the player. The prepared listener records the duration and starts the polling thread,
	 * a touch toggles playback and rewinds to the range start, and completion also rewinds to the
	 * range start.
	 */
	void prepareVideo()
	{
		if (m_video.isPlaying()) {
			m_video.seekTo(0);
		}

		m_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				m_running = true;
				final int duration         = m_video.getDuration();
				m_nDuration       = mp.getDuration();
				m_txtEndTime.setText(Utils.getFomattedTime(duration));
				// Polls every 30 ms. Each check is posted to the UI thread, where it calls
				// completeVideo once playback passes the range end. The loop ends when m_running
				// is cleared or the position reaches the full duration.
				new Thread(new Runnable() {
					@Override
					public void run() {
						do {
							m_txtStartTime.post(new Runnable() {
								@Override
								public void run() {
									if (m_video.isPlaying()) {
										if (m_video.getCurrentPosition() >= (m_nDuration * m_nSeekEnd / MAX_SEEK))
											completeVideo();
									}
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

		m_video.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				playVideo();
				// Every touch rewinds to the range start, whether it started or paused playback;
				// returning false leaves the event unconsumed.
				m_video.seekTo(m_nDuration * m_nSeekStart / MAX_SEEK);
				return false;
			}
		});

		m_video.setVideoPath(Utils.m_strVideo);
		m_txtStartTime.setText(Utils.getFomattedTime(0));
		m_txtEndTime.setText(Utils.getFomattedTime(m_video.getDuration()));
		// Two toggles 500 ms apart: the first starts playback, and the second pauses it if it is
		// playing by then, leaving a still frame on screen.
		playVideo();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				playVideo();
			}
		}, 500);
	}
	
	/**
	 * Pauses and rewinds to the range start; used at the range end, at completion and before
	 * export.
	 */
	void completeVideo()
	{
		m_video.pause();
		m_video.seekTo(m_nDuration * m_nSeekStart / MAX_SEEK);
	}

	/**
	 * Returns to ToolFragment unless ffmpeg is running or the activity is gone or finishing. The
	 * replace is posted to a Handler and committed allowing state loss, so it does not throw if
	 * the activity state was already saved; a null FragmentManager skips it.
	 */
	void backTo()
	{
		if (m_bProcessing) return;

		try {
			if (getActivity() == null || getActivity().isFinishing())
				return;

			new Handler().post(new Runnable() {
				@Override
				public void run() {
					final ToolFragment toolFragment = new ToolFragment();
					FragmentManager fm = getFragmentManager();
					if (fm == null) return;
					FragmentTransaction ft = fm.beginTransaction();
					ft.setCustomAnimations(R.anim.fragment_right_in, R.anim.fragment_right_out); // animation
					ft.replace(R.id.fragment_container, toolFragment); // fragmant container id in first parameter is the  container(Main layout id) of Activity
					ft.commitAllowingStateLoss(); // save the changes
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override public void onDestroyView()
	{
		// Stops the polling thread before the video view is closed.
		m_running = false;
		ToolFragment.closeVideoView(m_video);
		super.onDestroyView();
	}

	/**
	 * Static, so it holds no reference to the fragment and reaches it only through m_instance. It
	 * shows a progress dialog on the given activity while ImageToGif runs in the background.
	 */
	private static class GIFTask extends AsyncTask<Void, Integer, Void>
	{
		ProgressDialog mlDialog;
		Activity m_activity;
		/**
		 * Written by the encoding loop and read by the progress thread every 100 ms.
		 */
		int m_nProgress;
		/**
		 * Keeps the progress thread looping; cleared in onPostExecute.
		 */
		boolean m_bProgressing;
		boolean m_bFailed;

		GIFTask(Activity activity)
		{
			this.m_activity = activity;
			this.m_bProgressing = false;
		}

		@Override protected void onPreExecute()
		{
			mlDialog = new ProgressDialog(m_activity);
			mlDialog.setTitle("Processing GIF");
			mlDialog.setMessage("Processing..Wait..");
			mlDialog.setMax(100);
			mlDialog.setIndeterminate(false);
			mlDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mlDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Returns false so key presses are not consumed here.
					return false;
				}
			});
			mlDialog.show();
		}

		/**
		 * Starts a side thread that pushes m_nProgress into the dialog on the UI thread every 100
		 * ms, then encodes on this background thread.
		 */
		@Override protected Void doInBackground(Void... params) {
			m_bProgressing = true;
			m_nProgress = 0;
			new Thread(new Runnable() {
				@Override
				public void run() {
					do{
						m_activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mlDialog.setProgress(m_nProgress);
							}
						});
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}while(m_bProgressing);
				}
			}).start();
			ImageToGif();
			return null;
		}

		@Override protected void onPostExecute(Void result)
		{
			if (this.mlDialog != null && this.mlDialog.isShowing()) this.mlDialog.dismiss();
			m_bProgressing = false;
			// The GIF is saved only if writing the file succeeded; the return to ToolFragment
			// happens either way.
			if (!m_bFailed) Utils.saveTempGif();
			m_instance.backTo();
			m_instance    = null;
		}

		/**
		 * Makes two passes over temp001.jpg, temp002.jpg and onward, each stopping at the first
		 * missing number. The first pass only counts. The second decodes each frame, rotates it by
		 * Utils.m_nAngle when that is non-zero, adds it to the encoder and deletes the file, so
		 * the next export does not count old frames.
		 */
		public void ImageToGif()
		{
			String strGIF = Utils.getTempGifName();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			GifEncoder encoder = new GifEncoder();
			encoder.setRepeat(0);
			encoder.setFrameRate(10);
			encoder.setQuality(2);
			encoder.start(os);

			int nFrame = 1;
			String strPicturePath = "/sdcard/VideoPlayerInc" + String.format(Locale.US, "/temp%03d.jpg", nFrame);
			File gallery = new File(strPicturePath);
			while (true) {
				if (!gallery.exists()) break;

				nFrame ++;
				strPicturePath = "/sdcard/VideoPlayerInc" + String.format(Locale.US, "/temp%03d.jpg", nFrame);
				gallery = new File(strPicturePath);
			}
			// index of the first missing frame, used as the progress total
			int nFrameCount = nFrame;

			nFrame = 1;
			strPicturePath = "/sdcard/VideoPlayerInc" + String.format(Locale.US, "/temp%03d.jpg", nFrame);
			gallery = new File(strPicturePath);
			while (true) {
				if (!gallery.exists()) break;

				Bitmap bitmap = BitmapFactory.decodeFile(strPicturePath);

				if(Utils.m_nAngle != 0)
				{
					Bitmap bitmapRotate = RotateBitmap(bitmap, Utils.m_nAngle);
					// The source is recycled only after the rotated copy exists.
					bitmap.recycle();
					bitmap = bitmapRotate;
				}

				encoder.addFrame(bitmap);
				// Recycled right after encoding, so decoded bitmaps do not pile up across frames.
				bitmap.recycle();
				gallery.delete();

				nFrame ++;
				strPicturePath = "/sdcard/VideoPlayerInc" + String.format(Locale.US, "/temp%03d.jpg", nFrame);
				gallery = new File(strPicturePath);

				// Example: with 30 frames, nFrameCount is 31. After the first frame this gives 2 *
				// 100 / 31 = 6, and after the last 31 * 100 / 31 = 100. With no frames the loop
				// never runs, so the divisor is never used.
				m_nProgress = nFrame * 100 / nFrameCount;
			}

			encoder.finish();
			// The whole GIF is held in memory until written here; on a write error it is logged and
			// not saved.
			try (FileOutputStream fos = new FileOutputStream(strGIF)) {
				fos.write(os.toByteArray());
			}catch (Exception e){
				m_bFailed = true;
				e.printStackTrace();
			}
		}

		/**
		 * Returns a new bitmap turned by angle degrees, with filtering; for 90 or 270 degrees the
		 * width and height swap.
		 */
		public Bitmap RotateBitmap(Bitmap source, float angle)
		{
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		}
	}
}
