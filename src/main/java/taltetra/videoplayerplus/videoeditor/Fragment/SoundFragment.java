/*
 * Lets the user mark a time range of the current video with a range seekbar, previews that range
 * in a VideoView, and extracts the range's audio with ffmpeg. Seekbar positions are percentages
 * from 0 to MAX_SEEK, kept in m_nSeekStart and m_nSeekEnd and turned into milliseconds by
 * multiplying with m_nDuration, which is known only once the player is prepared. A background
 * thread started on prepare polls the position and pauses playback at the range end; clearing
 * m_running stops it. The bottom bar sends the command to MainActivity, and FFMpegCompleted keeps
 * the audio on success and returns to the tool screen.
 */
package taltetra.videoplayerplus.videoeditor.Fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.application.AppSetting;
import taltetra.videoplayerplus.videoeditor.Utils.FFMpegCallback;
import taltetra.videoplayerplus.videoeditor.Utils.Utils;

public class SoundFragment extends BaseFragment implements OnRangeChangeListener, FFMpegCallback {
    /**
     * Seekbar scale: positions from 0 to 100 are treated as a percentage of the video length.
     */
    int MAX_SEEK = 100;
    public int m_nSeekStart = 0;
    public int m_nSeekEnd = 0;
    boolean m_bProcessing;
    /**
     * Loop flag for the polling thread; it is cleared on back, on export and in onDestroyView so
     * the thread ends.
     */
    boolean m_running = false;
    /**
     * In milliseconds; it stays 0 until onPrepared, so every time computed before that is 0.
     */
    int m_nDuration = 0;
    TextView m_txtStartTime;
    TextView m_txtEndTime;
    VideoView m_video;
    RangeSeekbar m_rangeSeekbar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSetting.getInstance().screen = MainActivity.Screen.OTHER2;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_sound, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupFragment(view);
    }

    void setupFragment(View view) {
        m_bProcessing = false;
        m_nSeekStart = 0;
        m_nSeekEnd = MAX_SEEK;
        MainActivity.m_instance.setCallback(this);
        ImageView btn_back = view.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_running = false;
                backTo();
            }
        });
        FrameLayout lay_bottom = view.findViewById(R.id.lay_bottom);
        lay_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_bProcessing)
                    return;

                // Pauses the preview and stops the polling loop before extraction starts.
                completeVideo();
                m_running = false;
                MakeCommand();
            }
        });

        m_txtStartTime = view.findViewById(R.id.txt_start);
        m_txtEndTime = view.findViewById(R.id.txt_end);
        m_rangeSeekbar = view.findViewById(R.id.rangeSeekBar);
        m_rangeSeekbar.setOnRangeListener(this);

        m_video = view.findViewById(R.id.videoView);
        prepareVideo();
    }

    public void MakeCommand() {
        m_bProcessing = true;
        // The code multiplies before dividing to keep integer precision. With a 60000 ms video and
        // a range of 25 to 75, the start is 60000*25/100 = 15000 ms and the length is 60000*50/100
        // = 30000 ms.
        String begin_time = Utils.getFomattedTime(m_nDuration * m_nSeekStart / MAX_SEEK);
        String length_time = Utils.getFomattedTime(m_nDuration * (m_nSeekEnd - m_nSeekStart) / MAX_SEEK);
        String output_filename = Utils.getTempAudioName();
        // -ss and -t after -i cut the output to the range, and -vn drops the video so only the
        // audio stream is written.
        String strCommand = String.format("ffmpeg -i %s -ss %s -t %s -b:a 192K -vn -c:a copy %s", Utils.m_strVideo, begin_time, length_time, output_filename);
        MainActivity.m_instance.ProcessVideo(strCommand, Utils.m_strVideo);
    }

    @Override
    public void FFMpegCompleted(boolean success, String output) {
        m_bProcessing = false;
        if (success) Utils.saveTempAudio();
        backTo();
    }


    @Override
    public void setRangeChangeListener(View rangeSeekbar, double leftValue, double rightValue) {
        // Range changes are ignored while a command runs.
        if (m_bProcessing) return;
        int start_seek_percent = (int) leftValue;
        int end_seek_percent = (int) rightValue;
        // Only one thumb is expected to move per callback: a changed start seeks to the start,
        // otherwise a changed end seeks to the end. If both change, only the start seeks, but both
        // stored values update.
        if (m_nSeekStart != start_seek_percent) {
            m_video.seekTo(m_nDuration * start_seek_percent / MAX_SEEK);
            // The label uses the unrounded seekbar value, while the seek uses the truncated
            // percentage.
            m_txtStartTime.setText(Utils.getFomattedTime((int) (m_nDuration * leftValue / MAX_SEEK)));
        } else if (m_nSeekEnd != end_seek_percent) {
            m_video.seekTo(m_nDuration * end_seek_percent / MAX_SEEK);
            m_txtEndTime.setText(Utils.getFomattedTime((int) (m_nDuration * rightValue / MAX_SEEK)));
        }
        m_nSeekStart = start_seek_percent;
        m_nSeekEnd = end_seek_percent;
    }

    void playVideo() {
        if (m_video.isPlaying())
            m_video.pause();
        else
            m_video.start();
    }

    void prepareVideo() {
        // Rewinds a player that is already running before the listeners and path are set.
        if (m_video.isPlaying())
            m_video.seekTo(0);
        m_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                m_running = true;
                // finalDuration bounds the polling loop and fills the end label; m_nDuration
                // drives all the percentage conversions.
                final int finalDuration = m_video.getDuration();
                m_nDuration = mp.getDuration();
                m_txtEndTime.setText(Utils.getFomattedTime(finalDuration));
                // Runs off the main thread. Each pass posts the position check to the UI thread
                // through the text view and sleeps 30 ms, until m_running is cleared or the
                // position reaches finalDuration.
                final Runnable r = new Runnable() {
                    public void run() {
                        do {
                            m_txtStartTime.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Stops at the range end: with the end at 75 of a 60000 ms
                                    // video, playback pauses and rewinds once the position reaches
                                    // 45000 ms.
                                    if (m_video.isPlaying() && m_video.getCurrentPosition() >= m_nDuration * m_nSeekEnd / MAX_SEEK) {
                                        completeVideo();
                                    }
                                }
                            });
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        while (m_running && m_video.getCurrentPosition() < finalDuration);
                    }
                };
                new Thread(r).start();
            }
        });

        m_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                completeVideo();
            }
        });

        m_video.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Each touch toggles play or pause and then jumps back to the range start;
                // returning false lets the event carry on to other handlers.
                playVideo();
                m_video.seekTo(m_nDuration * m_nSeekStart / MAX_SEEK);
                return false;
            }
        });

        m_video.setVideoPath(Utils.m_strVideo);

        m_txtStartTime.setText(Utils.getFomattedTime(0));
        // VideoView.getDuration returns -1 before the player is prepared; onPrepared later sets
        // the real end label.
        m_txtEndTime.setText(Utils.getFomattedTime(m_video.getDuration()));

        // Because playVideo toggles, this starts playback now, and the delayed call 500 ms later
        // pauses it if it is playing by then, or starts it if not.
        playVideo();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playVideo();
            }
        }, 500);
    }

    void completeVideo() {
        m_video.pause();
        // Rewinds to the range start so the next play begins inside the range.
        m_video.seekTo(m_nDuration * m_nSeekStart / MAX_SEEK);
    }

    void backTo() {
        if (m_bProcessing)
            return;

        //close view
        ToolFragment.closeVideoView(m_video);
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToolFragment fragment = new ToolFragment();
                        FragmentManager fm = getFragmentManager();
                        if (fm == null)
                            return;
                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.setCustomAnimations(R.anim.fragment_right_in, R.anim.fragment_right_out);
                        transaction.replace(R.id.fragment_container, fragment);
                        transaction.commitAllowingStateLoss();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        // Stops the polling loop before the views it reads are torn down.
        m_running = false;
        ToolFragment.closeVideoView(m_video);
        super.onDestroyView();
    }
}
