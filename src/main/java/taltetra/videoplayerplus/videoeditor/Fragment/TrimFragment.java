/*
 * Lets the user pick part of the current video on a range seek bar scaled 0 to MAX_SEEK, previews
 * it in a VideoView, and trims that range with an ffmpeg stream copy. setupFragment resets the
 * range, registers this fragment as the activity's ffmpeg callback, wires the controls and calls
 * prepareVideo. Once the player is prepared, a polling thread pauses playback whenever it passes
 * the range end. MakeCommand sets m_bProcessing, which blocks range edits and backTo until
 * FFMpegCompleted clears it. m_running is shared with the poller and stops it when cleared on
 * back, trim or onDestroyView.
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

public class TrimFragment extends BaseFragment implements OnRangeChangeListener, FFMpegCallback {

    VideoView m_video;
    RangeSeekbar m_rangeSeekbar;
    TextView m_txtStartTime;
    TextView m_txtEndTime;
    /**
     * Seek bar positions are percentages of m_nDuration; every millisecond value is m_nDuration *
     * position / MAX_SEEK in integer arithmetic.
     */
    int MAX_SEEK = 100;
    boolean m_running = false;
    /**
     * Zero until onPrepared runs, so any position-to-time conversion before then yields 0.
     */
    int m_nDuration = 0;

    boolean m_bProcessing;

    public int m_nSeekStart = 0;
    public int m_nSeekEnd = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSetting.getInstance().screen = MainActivity.Screen.OTHER;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_trim, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupFragment(view);
    }

    void setupFragment(View view) {
        m_bProcessing = false;
        m_nSeekStart = 0;
        // Full range selected, matching the seek bar's initial span.
        m_nSeekEnd = MAX_SEEK;
        // Registered before any trim can start, so FFMpegCompleted reaches this fragment.
        MainActivity.m_instance.setCallback(this);
        ImageView btn_back = view.findViewById(R.id.btn_back);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_running = false;
                backTo();
            }
        });

        FrameLayout btn_trim = view.findViewById(R.id.lay_bottom);
        btn_trim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(m_bProcessing == true)return;
                // Pauses and rewinds the preview, and clearing m_running ends the polling loop
                // before ffmpeg starts.
                completeVideo();
                m_running = false;
                MakeCommand();
            }
        });

        m_txtStartTime      = view.findViewById(R.id.txt_start);
        m_txtEndTime        = view.findViewById(R.id.txt_end);
        m_rangeSeekbar      = view.findViewById(R.id.rangeSeekBar);
        m_rangeSeekbar.setOnRangeListener(this);

        m_video = view.findViewById(R.id.videoView);
        prepareVideo();
    }

    /**
     * Multiplication comes before division to keep precision, e.g. duration 60000 ms with range
     * 25..75 gives -ss of 15000 ms and -t of 60000*50/100 = 30000 ms; -c copy copies streams
     * without re-encoding.
     */
    public void MakeCommand() {
        m_bProcessing = true;
        String cmd = String.format("ffmpeg -ss %s -i %s -t %s -c copy %s", Utils.getFomattedTime(m_nDuration * m_nSeekStart / MAX_SEEK), Utils.m_strVideo, Utils.getFomattedTime(m_nDuration * (m_nSeekEnd - m_nSeekStart) / MAX_SEEK), Utils.getTempVideoName());
        MainActivity.m_instance.ProcessVideo(cmd, Utils.m_strVideo);
    }

    @Override
    public void FFMpegCompleted(boolean bSuccess, String _msg) {
        // Cleared first, because backTo returns early while processing. A failed run's temp
        // output is not saved.
        m_bProcessing = false;
        if (bSuccess) Utils.saveTempVideo();
        backTo();
    }

    /**
     * Ignored while processing so the trimmed range cannot change under a running command.
     */
    @Override
    public void setRangeChangeListener(View view, double leftPos, double rightPos) {
        if(m_bProcessing == true)
            return;
        // Positions are truncated, e.g. leftPos 25.7 stores 25 and seeks to duration*25/100, while
        // the label uses the unrounded 25.7.
        int nStart = (int)leftPos;
        int nEnd = (int)rightPos;
        // Only one thumb is acted on per event; when both differ, the start thumb wins and the end
        // label is not refreshed.
        if(m_nSeekStart != nStart) {
            m_video.seekTo(m_nDuration * nStart / MAX_SEEK);
            m_txtStartTime.setText(Utils.getFomattedTime((int)(m_nDuration * leftPos / MAX_SEEK)));
        } else if(m_nSeekEnd != nEnd) {
            m_video.seekTo(m_nDuration * nEnd / MAX_SEEK);
            m_txtEndTime.setText(Utils.getFomattedTime((int)(m_nDuration * rightPos / MAX_SEEK)));
        }
        m_nSeekStart = nStart;
        m_nSeekEnd = nEnd;
    }

    void playVideo() {
        if(m_video.isPlaying()) {
            m_video.pause();
        } else {
            m_video.start();
        }
    }

    /**
     * Listeners are attached before setVideoPath so the prepared and completion callbacks are in
     * place when the video loads.
     */
    void prepareVideo() {
        if(m_video.isPlaying())
            m_video.seekTo(0);

        m_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                m_running = true;
                final int nDuration = m_video.getDuration();
                // Stored for all range conversions; nDuration is the loop bound and end label for
                // this poller only.
                m_nDuration = mediaPlayer.getDuration();
                m_txtEndTime.setText(Utils.getFomattedTime(nDuration));

                // Polls playback and stops it once the end of the selected range is reached
                Thread timer = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        do {
                            // The check is posted to the UI thread every 30 ms; e.g. duration
                            // 60000 with end 75 pauses at 45000 ms or later.
                            m_txtStartTime.post(new Runnable() {
                                @Override
                                public void run() {
                                if(m_video.isPlaying()) {
                                    if(m_video.getCurrentPosition() >= m_nDuration * m_nSeekEnd / MAX_SEEK) {
                                        completeVideo();
                                    }
                                }
                                }});
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } while(m_running && m_video.getCurrentPosition() < nDuration);
                    }
                });
                timer.start();
            }
        });

        // Natural end of the file also rewinds to the range start instead of leaving the player at
        // the end.
        m_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                completeVideo();
            }
        });

        m_video.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                playVideo();
                // Toggles play or pause, then always restarts from the range start; returning
                // false leaves the touch unconsumed.
                m_video.seekTo(m_nDuration * m_nSeekStart / MAX_SEEK);
                return false;
            }
        });

        m_video.setVideoPath(Utils.m_strVideo);
        m_txtStartTime.setText(Utils.getFomattedTime(0));
        m_txtEndTime.setText(Utils.getFomattedTime(m_video.getDuration()));
        // Two toggles 500 ms apart: the first requests playback, and the second pauses it if it is
        // playing by then, otherwise starts it.
        playVideo();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playVideo();
            }
        }, 500);
    }

    /**
     * Pausing at the range start means the next tap replays the selection from its beginning.
     */
    void completeVideo() {
        m_video.pause();
        m_video.seekTo(m_nDuration * m_nSeekStart / MAX_SEEK);
    }

    void backTo() {
        // While ffmpeg runs, leaving is refused, so the trim result is still delivered here.
        if(m_bProcessing)return;
        ToolFragment.closeVideoView(m_video);
        try {
            if(getActivity() != null && !getActivity().isFinishing()) {
                // Posted so the replacement happens after the current callback returns;
                // commitAllowingStateLoss avoids an exception if state was already saved.
                new Handler().post(new Runnable() {
                    @Override
                    public void run () {
                        ToolFragment fragment = new ToolFragment();
                        FragmentManager fFragmentManager = getFragmentManager();
                        if(fFragmentManager == null) {
                            return;
                        }
                        FragmentTransaction ft = fFragmentManager.beginTransaction();
                        ft.setCustomAnimations(R.anim.fragment_right_in, R.anim.fragment_right_out);
                        ft.replace(R.id.fragment_container, fragment);
                        ft.commitAllowingStateLoss();
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Ends the polling thread's loop so it stops touching the destroyed views.
        m_running = false;
        super.onDestroyView();
    }
}
