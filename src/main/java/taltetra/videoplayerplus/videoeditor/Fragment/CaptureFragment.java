/*
 * Plays the video at the shared path with a seek bar so the user can pick a moment, then builds an
 * ffmpeg command that writes the single frame at that moment to a temp image and hands the command
 * to the main activity. setupFragment registers the fragment as the activity's FFMpegCallback, so
 * the result comes back to FFMpegCompleted, which saves the image on success and replaces the
 * screen with ToolFragment. m_bProcessing is set when a command is issued and cleared on
 * completion, and while it is set both further captures and back navigation are ignored.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.mickey.videoeditor.MainActivity;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.application.AppSetting;
import taltetra.videoplayerplus.videoeditor.Utils.FFMpegCallback;
import taltetra.videoplayerplus.videoeditor.Utils.Utils;

public class CaptureFragment extends BaseFragment implements FFMpegCallback {
    VideoView m_video;
    SeekBar m_seekbar;

    /**
     * Position in milliseconds picked through the seek bar; it only changes on user seeks, so
     * capturing without seeking uses position 0.
     */
    int m_nCurrentTime;

    TextView m_txtTotalTime;
    TextView m_txtPlayTime;

    /**
     * True from MakeCommand until FFMpegCompleted; capture clicks and BackTo check it and do
     * nothing while it is set.
     */
    boolean m_bProcessing;
    String m_strVideoPath;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records in the shared AppSetting singleton that an OTHER2 screen is now showing.
        AppSetting.getInstance().screen = MainActivity.Screen.OTHER2;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null root, so the layout's root layout_ attributes are not applied
        // against the container.
        return inflater.inflate(R.layout.fragment_capture, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupFragment(view);
    }

    void setupFragment(View view) {
        ImageView btnBack = view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BackTo();
            }
        });

        FrameLayout capture = view.findViewById(R.id.lay_bottom);
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A command is already running; a second capture would start another ffmpeg run on
                // the same temp name.
                if (m_bProcessing)
                    return;

                MakeCommand(m_nCurrentTime);
            }
        });

        m_nCurrentTime = 0;
        m_bProcessing = false;
        m_strVideoPath = Utils.m_strVideo;

        // Routes the activity's ffmpeg completion to this fragment's FFMpegCompleted; this must
        // happen before any capture is issued.
        MainActivity.m_instance.setCallback(this);

        m_video = view.findViewById(R.id.videoView);
        m_txtPlayTime = view.findViewById(R.id.txt_playtime);
        m_txtTotalTime = view.findViewById(R.id.txt_totaltime);

        m_seekbar = view.findViewById(R.id.progress_play);
        m_seekbar.setProgress(0);
        m_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic progress changes are ignored. Because the seek bar max is the
                // duration, progress is already in milliseconds and goes straight to seekTo, and
                // the stored time is read back from the player.
                if (fromUser == true) {
                    m_video.seekTo(progress);
                    m_nCurrentTime = m_video.getCurrentPosition();
                    m_txtPlayTime.setText(Utils.getFomattedTime(m_nCurrentTime));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        prepareVideo(m_strVideoPath);

        // prepareVideo starts playback; pausing it 500 ms later leaves a still picture that the
        // user positions with the seek bar. The null check covers the view having been cleared by
        // then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (m_video != null)
                    m_video.pause();
            }
        }, 500);
    }

    void prepareVideo(final String strPath) {
        // The duration is only reliable once the player is prepared, so the seek bar max and
        // total-time label are set again here. The label set right after setVideoPath may show a
        // value from before preparation.
        m_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                int duration = m_video.getDuration();
                m_seekbar.setMax(mediaPlayer.getDuration());
                m_txtTotalTime.setText(Utils.getFomattedTime(duration));
            }
        });

        m_video.setVideoPath(strPath);
        m_txtTotalTime.setText(Utils.getFomattedTime(m_video.getDuration()));
        m_video.start();
    }


    public void MakeCommand(int nCurrenTime) {
        m_bProcessing = true;

       // -ss before -i seeks the input to the chosen time, -vframes 1 writes exactly one frame,
       // and -q:v 2 asks for high image quality. With m_nCurrentTime at 5000 ms, the -ss argument
       // is getFomattedTime(5000). The time comes from the field, which equals the argument passed
       // by the click handler.
       String cmd = String.format("ffmpeg" +
                        " -ss %s" +
                        " -i %s" +
                        " -vframes 1 -q:v 2 %s",
                Utils.getFomattedTime(m_nCurrentTime),
                Utils.m_strVideo,
                Utils.getTempImageName()
        );

       // The activity runs the command; its outcome arrives asynchronously in FFMpegCompleted.
       MainActivity.m_instance.ProcessVideo(cmd, Utils.m_strVideo);
    }

    @Override
    public void FFMpegCompleted(boolean success, String output) {
        // Cleared before BackTo, which returns early while processing is set; the temp image is
        // saved only if the command succeeded.
        m_bProcessing = false;
        if (success) Utils.saveTempImage();

        BackTo();
    }

    void BackTo() {
        // Leaving mid-command is blocked; FFMpegCompleted clears the flag before calling here.
        if (m_bProcessing)
            return;

        try {
            // The transaction is posted to run on a later pass of the main loop, and only if the
            // activity is attached and not finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToolFragment fr = new ToolFragment();
                        FragmentManager fm = getFragmentManager();

                        // The fragment may have been detached between posting and running, in
                        // which case there is no manager to use.
                        if (fm == null)
                            return;

                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.fragment_right_in, R.anim.fragment_right_out);
                        fragmentTransaction.replace(R.id.fragment_container, fr);
                        // commitAllowingStateLoss avoids the IllegalStateException a plain commit
                        // throws once the activity has saved its state.
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
