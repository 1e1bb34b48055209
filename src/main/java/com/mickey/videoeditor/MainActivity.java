/*
 * Hosts every screen in one container and runs the editor's external commands. Tab clicks and the
 * back key call showFragment, which resets AppSetting's screen to MAIN and swaps the fragment.
 * onBackPressed later reads that screen value to choose where to go. ProcessVideo takes the
 * callback registered by setCallback, runs the command on a new thread and posts the result back
 * to the main thread. onActivityResult hands each result to the editor fragment in m_fragment and
 * to the offerwall and ad helpers, then refreshes the tool screen or the coin points for two
 * request codes.
 */
package com.mickey.videoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.application.AppSetting;
import taltetra.videoplayerplus.helpers.FileHelper;
import taltetra.videoplayerplus.player.fragment.AppVedioFragment;
import taltetra.videoplayerplus.player.fragment.MobileVideoFragment;
import taltetra.videoplayerplus.player.fragment.StreamingFragment;
import taltetra.videoplayerplus.store.ads.BannerAds;
import taltetra.videoplayerplus.store.ads.NativeAds;
import taltetra.videoplayerplus.store.ads.Offerwall;
import taltetra.videoplayerplus.store.helpers.TaltetraAdsHelper;
import taltetra.videoplayerplus.videoeditor.Fragment.MainFragment;
import taltetra.videoplayerplus.videoeditor.Fragment.ToolFragment;
import taltetra.videoplayerplus.videoeditor.Utils.FFMpegCallback;
import taltetra.videoplayerplus.videoeditor.Utils.Utils;

/**
 * The launcher: a coin toolbar, four tabs (device videos, bundled videos, streams, editor) and the
 * fragment_container every screen of the app is shown in. It also runs the editor's ffmpeg
 * commands.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Where the back key leads: OTHER2 goes back to the tool screen, OTHER back to device videos,
     * and MAIN to the exit dialog. The current value is kept in AppSetting, not here.
     */
    public enum Screen { MAIN, OTHER, OTHER2 }

    /**
     * Set in each onCreate, so it refers to the most recently created instance.
     */
    public static MainActivity m_instance;

    /**
     * The editor fragment currently shown in fragment_container, so that activity results can be
     * handed on to it.
     */
    public static Fragment m_fragment;

    /**
     * Read once when ProcessVideo starts, so a later setCallback does not redirect a run already
     * under way.
     */
    private FFMpegCallback m_callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_instance = this;
        // Must come before the findViewById calls below and BannerAds.start, which look views up
        // in this layout; the banner start returns quietly when its container is missing.
        setContentView(R.layout.activity_main);

        Utils.initWorkspase();
        Offerwall.set(this);
        BannerAds.start(this, R.id.ads_banner_container);

        findViewById(R.id.tab_mobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new MobileVideoFragment());
            }
        });
        findViewById(R.id.tab_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new AppVedioFragment());
            }
        });
        findViewById(R.id.tab_streaming).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new StreamingFragment());
            }
        });
        findViewById(R.id.tab_editor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the editor tab sets m_fragment. The other tabs leave it on the last editor
                // fragment, which then still receives forwarded activity results.
                MainActivity.m_fragment = new MainFragment();
                showFragment(MainActivity.m_fragment);
            }
        });

        // Runs on every creation, re-creation included, so the device-video list replaces whatever
        // fragment was restored.
        showFragment(new MobileVideoFragment());
    }

    void showFragment(Fragment fragment) {
        // A shown screen starts at the top level; the tool screens set their own on creation.
        AppSetting.getInstance().screen = Screen.MAIN;
        // commitAllowingStateLoss lets the swap happen even after the activity's state is saved,
        // where commit would throw IllegalStateException. In exchange, such a swap may be lost if
        // the activity is then re-created.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    public void setCallback(FFMpegCallback callback) {
        m_callback = callback;
    }

    /**
     * Runs the command the editor built (its first word is the ffmpeg program) off the main
     * thread, then tells the registered callback on the main thread whether it exited with 0,
     * with ffmpeg's output.
     */
    public void ProcessVideo(final String cmd, final String strVideoPath) {
        // Both are captured before the thread starts: the callback as it is at this moment, and a
        // handler bound to the main looper for the hand-back.
        final FFMpegCallback callback = m_callback;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                String output;
                try {
                    List<String> args = new ArrayList<String>();
                    // Splitting on single spaces means no argument may contain a space. In "ffmpeg
                    // -i a.mp4  b.mp4" the double space gives an empty piece, which is dropped,
                    // leaving four arguments; a path such as "my clip.mp4" would become two.
                    for (String arg : cmd.split(" ")) {
                        if (!arg.isEmpty()) args.add(arg);
                    }
                    // Standard error is merged into standard output so one loop drains both;
                    // ffmpeg writes its log to standard error, and an undrained pipe could fill
                    // and stall the process.
                    Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
                    process.getOutputStream().close();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    InputStream in = process.getInputStream();
                    byte[] buffer = new byte[8192];
                    // The output is read to its end before waitFor, so the process is never left
                    // blocked on a full pipe while this thread waits on it.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    // Only exit code 0 counts as success; any other code, for instance from a bad
                    // option, reports failure.
                    success = process.waitFor() == 0;
                    // A failed run's output (the last argument) is removed: ffmpeg, with no -y
                    // and its input closed, would refuse to write over it on the next run.
                    if (!success) new File(args.get(args.size() - 1)).delete();
                    output = out.toString();
                } catch (Exception e) {
                    // Covers a missing program or an empty argument list. success stays false and
                    // the message is the exception's text.
                    output = e.toString();
                }
                final boolean bSuccess = success;
                final String msg = output;
                // The result is posted to the main thread so the callback may update views.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no registered callback the result is dropped.
                        if (callback != null) callback.FFMpegCompleted(bSuccess, msg);
                    }
                });
            }
        }).start();
    }

    public void showOurApps(View view) {
        TaltetraAdsHelper.showInterstitial(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The call reaches the stored fragment whether or not it is still the one shown.
        if (MainActivity.m_fragment != null) {
            MainActivity.m_fragment.onActivityResult(requestCode, resultCode, data);
        }
        // The runnable updates the coin points once the offerwall has handled its result.
        Offerwall.onActivityResult(this, new Runnable() {
            @Override
            public void run() {
                Offerwall.updatePoints(MainActivity.this);
            }
        }, requestCode, resultCode, data);
        TaltetraAdsHelper.onActivityResult(this, requestCode, resultCode, data);

        // A fragment's own request (the tool screen's 9000) comes here with the fragment's index
        // in the upper bits.
        int code = requestCode & 0xffff;
        // For example, a tool-screen request that arrives as 74536 (65536 + 9000) is masked back
        // to 9000.
        if (code == 9003 || code == 9000) {
            // An open tool screen is refreshed whole; otherwise only the coin points are updated.
            if (ToolFragment.instance != null) {
                ToolFragment.instance.refreshScreen();
            } else {
                Offerwall.updatePoints(this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Overlay screens close first. A helper that removed one returns true, which consumes the
        // press, and by the short-circuit the ads helper is asked only when the file helper
        // removed nothing.
        if (FileHelper.removePriorScreen(this) || TaltetraAdsHelper.removeScreens(this)) return;

        // showFragment resets this to MAIN, so it holds what the screen shown since the last swap
        // set.
        Screen screen = AppSetting.getInstance().screen;
        if (screen == Screen.OTHER2) {
            showFragment(new ToolFragment());
        } else if (screen == Screen.OTHER) {
            showFragment(new MobileVideoFragment());
        } else {
            // At the top level the app asks before leaving; finish runs only when the dialog runs
            // the runnable.
            NativeAds.dialog(this, getString(R.string.app_name), getString(R.string.exit_question), new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NativeAds.onResume();
    }

    @Override
    protected void onPause() {
        // Ads are paused before the activity's own pause, mirroring onResume.
        NativeAds.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Ads are released before super.onDestroy.
        NativeAds.onDestroy();
        // Destroys only the most recent banner that BannerAds.start made.
        BannerAds.onDestroy();
        super.onDestroy();
    }
}
