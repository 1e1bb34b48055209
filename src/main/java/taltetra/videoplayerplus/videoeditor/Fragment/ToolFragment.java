/*
 * Acts as the editing hub for the video path in Utils.m_strVideo: it shows a playable preview with
 * a seek bar and time labels, saves a rotation-corrected frame, and offers share, gallery and tool
 * buttons that swap the fragment container to another screen. Tool buttons go through GotoWork,
 * which checks SubscriptionHelper.needBlock and can send the user to StoreActivity instead.
 * m_running is shared between the UI thread and a polling thread started once the video is
 * prepared; leaving by back, GotoWork or onDestroyView clears it. The static instance points to
 * the live fragment between onCreate and onDestroy.
 */
package taltetra.videoplayerplus.videoeditor.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.mickey.videoeditor.MainActivity;

import java.io.File;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.application.AppSetting;
import taltetra.videoplayerplus.application.MyApp;
import taltetra.videoplayerplus.store.StoreActivity;
import taltetra.videoplayerplus.store.ads.Offerwall;
import taltetra.videoplayerplus.store.helpers.PixelHelper;
import taltetra.videoplayerplus.store.helpers.SubscriptionHelper;
import taltetra.videoplayerplus.store.managers.AdsManager;
import taltetra.videoplayerplus.videoeditor.Utils.Utils;

public class ToolFragment extends BaseFragment{
    VideoView m_video;
    Button m_btnPlay;
    TextView m_txtPlayTime, m_txtTotalTime;
    SeekBar m_seekbar;
    /**
     * Taken from Utils.m_strVideo in onCreate; the preview and frame extraction both use it.
     */
    String m_strVideoPath;

    /**
     * Read by the polling thread on each cycle; set in onPrepared and cleared whenever the screen
     * is left.
     */
    boolean m_running = false;

    /**
     * Set in onCreate and nulled in onDestroy, so callers must expect null outside that span.
     */
    public static ToolFragment instance;
    private View mView;
    /**
     * Time of the previous log call in milliseconds; it starts at 0.
     */
    private long mLogTime;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        instance = this;

        AppSetting.getInstance().screen = MainActivity.Screen.OTHER;
        m_strVideoPath = Utils.m_strVideo;
    }

    public static ToolFragment newInstance() {
        return new ToolFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.fragment_tool, null);

        // Kept for onResume and refreshScreen, which redraw the lock state outside setupFragment.
        mView = v;
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        setupFragment(view);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only locks here; unlocking happens in refreshScreen.
        if ( SubscriptionHelper.needBlock() && mView != null) {
            disableButtons(true, mView);
        }
    }

    private void toasT(String s){
        // The concatenation turns a null message into the text null instead of failing.
        Toast.makeText(MyApp.mContext, ""+s, Toast.LENGTH_SHORT).show();
    }

    void setupFragment(View view)
    {
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the polling thread before leaving.
                m_running = false;
                try {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (getFragmentManager() == null)
                                    return;
                                // The new MainFragment is also stored in MainActivity.m_fragment,
                                // so the activity holds a reference to the screen it now shows.
                                MainActivity.m_fragment = new MainFragment();
                                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                                fragmentTransaction.setCustomAnimations(R.anim.fragment_right_in, R.anim.fragment_right_out);
                                fragmentTransaction.replace(R.id.fragment_container, MainActivity.m_fragment);
                                fragmentTransaction.commitAllowingStateLoss();
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        view.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares whatever Utils.m_strVideo names at click time, not m_strVideoPath, as a
                // file Uri offered through a chooser whose title comes from resources.
                final String filePath = Utils.m_strVideo;
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, MainActivity.m_instance.getResources().getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TITLE, MainActivity.m_instance.getResources().getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                MainActivity.m_instance.startActivity(Intent.createChooser(shareIntent, MainActivity.m_instance.getResources().getString(R.string.tool_share_video)));
            }
        });

        view.findViewById(R.id.btn_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                GalleryFragment fragment = new GalleryFragment();
                                if (getFragmentManager() == null)
                                    return;
                                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                                // Forward moves (gallery, tools) slide in from the left, while
                                // back navigation uses the right-side animations.
                                fragmentTransaction.setCustomAnimations(R.anim.fragment_left_in, R.anim.fragment_left_out);
                                fragmentTransaction.replace(R.id.fragment_container, fragment);
                                fragmentTransaction.commitAllowingStateLoss();
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        view.findViewById(R.id.btn_trim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tool button builds a fresh fragment and hands it to GotoWork, which decides
                // whether to navigate.
                GotoWork(new TrimFragment());
            }
        });
        view.findViewById(R.id.btn_resize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GotoWork(new ResizeFragment());
            }
        });
        view.findViewById(R.id.btn_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GotoWork(new CropFragment());
            }
        });
        view.findViewById(R.id.btn_rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GotoWork(new RotateFragment());
            }
        });
        view.findViewById(R.id.btn_capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GotoWork(new CaptureFragment());
            }
        });
        view.findViewById(R.id.btn_speed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GotoWork(new SpeedFragment());
            }
        });
        view.findViewById(R.id.btn_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GotoWork(new TextFragment());
            }
        });
        view.findViewById(R.id.btn_sound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GotoWork(new SoundFragment());
            }
        });
        view.findViewById(R.id.btn_gif).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GotoWork(new GifFragment());
            }
        });
        m_video = view.findViewById(R.id.videoView);
        m_btnPlay = view.findViewById(R.id.btn_play);
        m_btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });
        m_txtPlayTime = view.findViewById(R.id.txt_playtime);

        m_txtTotalTime = view.findViewById(R.id.txt_totaltime);
        m_seekbar = view.findViewById(R.id.progress_play);
        m_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the polling thread's setProgress calls arrive with
                // fromUser false, so they do not feed back into seekTo. Progress is in
                // milliseconds because onPrepared sets the max to the duration.
                if ( fromUser )
                    m_video.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Frame extraction runs synchronously on the main thread before the player is set up.
        prepareFrame(m_strVideoPath);
        prepareVideo(m_strVideoPath);
    }

    private void log(String s){
        // Logs the milliseconds since the previous call; the first call measures from 0, so it
        // prints the raw clock value.
        Log.w("TOOL_FRAGMENT_LOG", " {" + (System.currentTimeMillis() - mLogTime) + "} " + s);
        mLogTime = System.currentTimeMillis();
    }

    /**
     * Each of the six locked tools (crop, gif, resize, rotate, sound, speed) has an _img and a
     * _pad view; true shows the _pad and hides the _img, false does the reverse, so one of each
     * pair is visible. Trim, capture and text are left alone.
     */
    public void disableButtons(boolean disable, View view){

        log("disableButtons "+ disable);

        ((ImageView) view.findViewById(R.id._img_crop)).setVisibility(disable ? View.GONE : View.VISIBLE);
        ((ImageView) view.findViewById(R.id._pad_crop)).setVisibility(disable ? View.VISIBLE : View.GONE);

        ((ImageView) view.findViewById(R.id._img_gif)).setVisibility(disable ? View.GONE : View.VISIBLE);
        ((ImageView) view.findViewById(R.id._pad_gif)).setVisibility(disable ? View.VISIBLE : View.GONE);

        ((ImageView) view.findViewById(R.id._img_resize)).setVisibility(disable ? View.GONE : View.VISIBLE);
        ((ImageView) view.findViewById(R.id._pad_resize)).setVisibility(disable ? View.VISIBLE : View.GONE);

        ((ImageView) view.findViewById(R.id._img_rotate)).setVisibility(disable ? View.GONE : View.VISIBLE);
        ((ImageView) view.findViewById(R.id._pad_rotate)).setVisibility(disable ? View.VISIBLE : View.GONE);

        ((ImageView) view.findViewById(R.id._img_sound)).setVisibility(disable ? View.GONE : View.VISIBLE);
        ((ImageView) view.findViewById(R.id._pad_sound)).setVisibility(disable ? View.VISIBLE : View.GONE);

        ((ImageView) view.findViewById(R.id._img_speed)).setVisibility(disable ? View.GONE : View.VISIBLE);
        ((ImageView) view.findViewById(R.id._pad_speed)).setVisibility(disable ? View.VISIBLE : View.GONE);
    }

    public void GotoWork(Fragment fragment)
    {

        try {
            // Any exception from the ads check is printed and ignored, so it does not stop
            // navigation.
            if ( AdsManager.get().action == 2) {
                PixelHelper.SWD(2);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // trim and capture stay available without a subscription
        boolean try_premium = (fragment instanceof TrimFragment) || (fragment instanceof CaptureFragment);

        // When blocked and hosted by MainActivity, the store opens for a result with request code
        // 9000, and the method returns before touching playback or the container.
        if ( SubscriptionHelper.needBlock() && !try_premium ) {
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                if ( SubscriptionHelper.needBlock() ){
                    Intent i = new Intent(getActivity(), StoreActivity.class);
                    i.putExtra("screen", StoreActivity.Screen.MAIN);
                    startActivityForResult(i, 9000);
                    return;
                }
            }
        }

        // Ends the polling thread and stops playback now, because the replacement itself is only
        // posted and runs later.
        m_running = false;
        closeVideoView(m_video);
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (getFragmentManager() == null)
                            return;
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.fragment_left_in, R.anim.fragment_left_out);
                        fragmentTransaction.replace(R.id.fragment_container, fragment);
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void prepareFrame(String strVideoPath)
    {
        // Below API 17 nothing is extracted and no work frame is saved.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
            Bitmap bitmap = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(strVideoPath);
                // getFrameAtTime with no argument lets the platform pick a representative frame.
                bitmap = retriever.getFrameAtTime();
            } catch (Exception ex) {
                ex.printStackTrace();
                // A failing data source restarts the host activity by finishing it and starting
                // its own intent again.
                Activity activity = getActivity();
                if ( activity != null ){
                    activity.finish();
                    startActivity(activity.getIntent());
                }
            }

            if (bitmap != null) {
                if ( retriever != null ) {
                    // The rotation tag holds degrees as text; for example 90 saves the frame with
                    // -90 and stores 90 in Utils.m_nAngle.
                    String strAngle = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    if (strAngle != null) {
                        int nAngle = Integer.parseInt(strAngle.trim());
                        Utils.saveWorkFrame(bitmap, -nAngle);

                        Utils.m_nAngle = nAngle;
                    } else{
                        bitmap = BitmapFactory.decodeResource(MyApp.mResources, R.drawable.btn_gallery_play);
                    }
                } else{
                    bitmap = BitmapFactory.decodeResource(MyApp.mResources, R.drawable.btn_gallery_play);
                }
            } else{
                bitmap = BitmapFactory.decodeResource(MyApp.mResources, R.drawable.btn_gallery_play);
            }
            // The retriever is released and the bitmap recycled before returning, so this method
            // holds no frame afterwards.
            Utils.release(retriever);
            bitmap.recycle();
        }
    }

    void prepareVideo(String strVideoPath)
    {
        if ( m_video.isPlaying())
        {
            m_video.seekTo(0);
        }

        m_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // The polling thread starts only here, so positions are read only from a player
                // that has been prepared.
                m_running = true;
                int totalTime = m_video.getDuration();
                // The max is the duration in milliseconds, so progress and seekTo share one unit;
                // a 90 s clip gives a max of 90000.
                m_seekbar.setMax(mp.getDuration());
                m_txtTotalTime.setText(Utils.getFomattedTime(totalTime));

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int curPos = 0;
                        while (true) {
                            // View updates are posted to the UI thread through the label's message
                            // queue, about every 30 ms.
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

                            // The flag is checked after the sleep, so one more update can be
                            // posted after m_running is cleared.
                            if ( !m_running ) break;

                            // curPos only advances while playing, so a paused preview keeps the
                            // thread looping; it ends once the last position seen reaches the
                            // prepared duration.
                            try {
                                if (m_video!=null & m_video.isPlaying()) {
                                    curPos = m_video.getCurrentPosition();
                                }
                            } catch (IllegalStateException exception) {
                                exception.printStackTrace();
                            }
                            if (curPos >= totalTime) {
                                break;
                            }
                        }
                    }
                }).start();
            }
        });
        m_video.setOnCompletionListener(
            new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    completeVideo();
                }
            });

        m_video.setVideoPath(strVideoPath);

        // The duration may not be known before preparation ends; onPrepared rewrites this label
        // with the real total.
        m_txtTotalTime.setText(Utils.getFomattedTime(m_video.getDuration()));
    }

    void playVideo()
    {
        // Toggles playback and swaps the button image to show the action the next tap will take.
        if (m_video.isPlaying()) { // playing
            m_video.pause();
            m_btnPlay.setBackgroundResource(R.drawable.btn_video_play);
        } else {
            m_video.start();
            m_btnPlay.setBackgroundResource(R.drawable.btn_video_pause);
        }
    }

    void completeVideo()
    {
        // Playback has already ended, so a rewind and the play icon are enough.
        m_video.seekTo(0);
        m_btnPlay.setBackgroundResource(R.drawable.btn_video_play);
    }

    @Override
    public void onDestroy() {
        // Clears the static handle so nothing reaches a destroyed fragment through it.
        instance = null;
        super.onDestroy();
    }

    public void refreshScreen() {

        Log.w("REMOVEME", "PUZZLE_RESULT: refreshScreen");
        // Offer-wall points are updated only when hosted by MainActivity, then the lock state is
        // redrawn from needBlock.
        if ( getActivity() != null && getActivity() instanceof MainActivity ) {
            Offerwall.updatePoints(getActivity());
        }

        if ( SubscriptionHelper.needBlock() && mView != null) {
            disableButtons(true, mView);
        } else{
            disableButtons(false, mView);
        }
    }

    @Override
    public void onDestroyView() {
        // However the screen is left, the polling thread ends with its views.
        m_running = false;
        closeVideoView(m_video);
        super.onDestroyView();
    }

    /**
     * Also used by SpeedFragment. It does nothing for a null view or one that is not playing;
     * otherwise it stops playback and suspends the view, and an IllegalStateException from the
     * player is printed and swallowed.
     */
    public static void closeVideoView(VideoView m_video){
        boolean isok = m_video != null;

        try {
            if ( isok && m_video.isPlaying() ){
                m_video.stopPlayback();
                m_video.suspend();
            }
        }catch(IllegalStateException e){
            e.printStackTrace();
        }
    }
}
