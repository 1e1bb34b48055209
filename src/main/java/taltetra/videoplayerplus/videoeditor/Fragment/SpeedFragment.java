/*
 * Lets the user pick a playback speed for the current video on a seek bar, previews the source in
 * a VideoView, and re-encodes it through an ffmpeg command that MainActivity runs. setupFragment
 * registers this fragment as MainActivity's callback, so the encode reports back through
 * FFMpegCompleted. m_bProcessing spans the encode: MakeCommand sets it, and FFMpegCompleted clears
 * it before returning to ToolFragment.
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.mickey.videoeditor.MainActivity;

import java.util.Locale;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.application.AppSetting;
import taltetra.videoplayerplus.videoeditor.Utils.FFMpegCallback;
import taltetra.videoplayerplus.videoeditor.Utils.Utils;

public class SpeedFragment extends BaseFragment implements FFMpegCallback, SeekBar.OnSeekBarChangeListener{
    VideoView m_video;
    boolean m_bProcessing;
    /**
     * Speed factor chosen on the seek bar, from 0.2 to 6.0, where 1.0 leaves timing unchanged.
     */
    float m_fSpeed;
    TextView   m_txtSpeed;
    SeekBar m_seekBar;

    public SpeedFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Records in the shared AppSetting singleton which screen is showing.
        AppSetting.getInstance().screen = MainActivity.Screen.OTHER2;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_speed, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        setupFragment(view);
    }

    void setupFragment(View view)
    {
        // Must run before the bottom button can start an encode, or the completion would go to
        // another callback.
        MainActivity.m_instance.setCallback(this);

        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackTo();
            }
        });

        view.findViewById(R.id.lay_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( m_bProcessing) return;

                // Pauses and rewinds the preview before the encode starts.
                completeVideo();
                MakeCommand(m_fSpeed);
            }
        });

        m_video = view.findViewById(R.id.videoView);
        m_bProcessing = false;
        m_fSpeed = 1.f;

        m_txtSpeed = view.findViewById(R.id.txtSpeed);
        m_seekBar = view.findViewById(R.id.seekBar);
        // The listener is attached before setProgress(50), so the move from the default 0 to the
        // middle fires onProgressChanged and sets the label to 1.0X.
        m_seekBar.setOnSeekBarChangeListener(this);
        m_seekBar.setMax(100);
        m_seekBar.setProgress(50);

        prepareVideo();
    }

    void prepareVideo()
    {
        if ( m_video.isPlaying())
        {
            m_video.seekTo(0);
        }

        m_video.setOnCompletionListener(
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        completeVideo();
                    }
                });

        m_video.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch toggles play and pause; returning false leaves the touch event
                // unconsumed.
                playVideo();
                return false;
            }
        });

        m_video.setVideoPath(Utils.m_strVideo);
        playVideo();

        // start() above may run before the player is ready; after 500 ms playVideo toggles again,
        // pausing the preview if it has started by then or calling start again if it has not.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playVideo();
            }
        }, 500);
    }

    void playVideo()
    {
        if (m_video.isPlaying()) { // playing
            m_video.pause();
        } else {
            m_video.start();
        }
    }

    void completeVideo()
    {
        m_video.pause();
        m_video.seekTo(0);
    }

    public void MakeCommand(final float speed)
    {
        m_bProcessing = true;
        String strSrc = Utils.m_strVideo;
        // The output goes to a temporary file, which FFMpegCompleted keeps only on success.
        String strDest = Utils.getTempVideoName();
        // setpts scales timestamps by 1/speed, e.g. 2.0X gives setpts=0.500000*PTS and 0.2X gives
        // 5.000000*PTS; 1.5X gives 0.666667. -an drops the audio track.
        String strCmd = String.format(Locale.US, "ffmpeg -i %s -q:v 8 -vf setpts=%f*PTS -an %s", strSrc, 1.f/speed, strDest);

        // MainActivity runs the command and later calls FFMpegCompleted on this fragment.
        MainActivity.m_instance.ProcessVideo(strCmd, strSrc);
    }

    @Override
    public void FFMpegCompleted(boolean success, String error) {
        // Saves only a successful encode; the error text is not shown.
        m_bProcessing = false;
        if (success) Utils.saveTempVideo();

        BackTo();
    }

    void BackTo()
    {

        // Ignored while an encode runs, so the back button cannot leave mid-encode;
        // FFMpegCompleted clears the flag first so its own call goes through.
        if ( m_bProcessing ) return;

        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                // The swap to ToolFragment is posted to the main looper, and a null
                // FragmentManager at run time means the fragment was detached meanwhile.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToolFragment fragment = new ToolFragment();
                        FragmentManager fm = getFragmentManager();
                        if (fm == null) {
                            return;
                        }
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.fragment_right_in, R.anim.fragment_right_out);
                        fragmentTransaction.replace(R.id.fragment_container, fragment);
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps progress 0..100 around the midpoint 50. A dead zone of 45..54 gives 1.0X; above it
        // each step adds 0.1, so 55 gives 1.5X and 100 gives 6.0X; below it speed falls linearly
        // to 0.2X at 0, so 45 gives 0.92, shown as 0.9X.
        int dif = progress - 50;
        if ( Math.abs(dif) < 5 ) {
            m_fSpeed = 1.f;
        } else {
            if ( dif > 0 ){
                m_fSpeed = 1.f + ((float) dif) / 10.f;
            } else {
                m_fSpeed = 1.f - (0.8f * (float)Math.abs(dif))/50.f;
            }
        }

        m_txtSpeed.setText(String.format("%.1fX", m_fSpeed));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onDestroyView() {
        // Stops playback before the view goes, using ToolFragment's shared helper.
        ToolFragment.closeVideoView(m_video);
        super.onDestroyView();
    }
}
