/*
 * Robolectric tests of the main screen: what the first start shows, switching tabs, running an
 * ffmpeg command through ProcessVideo with a callback, and the back button under each screen type.
 * Each test starts its own MainActivity through StoreTestSupport.startMain, inside
 * StoreTestSupport.setUp and tearDown. The displayed fragment is checked through Editor.shown, and
 * the back-button test sets AppSetting's screen field before each press to choose the case being
 * checked.
 */
package com.mickey.videoeditor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.application.AppSetting;
import taltetra.videoplayerplus.player.fragment.AppVedioFragment;
import taltetra.videoplayerplus.player.fragment.MobileVideoFragment;
import taltetra.videoplayerplus.store.StoreTestSupport;
import taltetra.videoplayerplus.videoeditor.Editor;
import taltetra.videoplayerplus.videoeditor.Fragment.ToolFragment;
import taltetra.videoplayerplus.videoeditor.Utils.FFMpegCallback;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        StoreTestSupport.setUp();
    }

    @After
    public void tearDown() {
        StoreTestSupport.tearDown();
    }

    @Test
    public void startShowsHomeTabAndCoinToolbar() {
        MainActivity activity = StoreTestSupport.startMain();
        // Compared with ==, so the static must hold this very instance and not just an equal one.
        assertTrue(MainActivity.m_instance == activity);
        assertTrue(Editor.shown(activity) instanceof MobileVideoFragment);
        TextView sum = (TextView) activity.findViewById(R.id.toolbar_container).findViewById(R.id.sum);
        // A first start is expected to show a balance of zero in the toolbar's sum view.
        assertEquals("0", sum.getText().toString());

        activity.findViewById(R.id.tab_app).performClick();
        assertTrue(Editor.shown(activity) instanceof AppVedioFragment);
        activity.findViewById(R.id.tab_editor).performClick();
        // The editor tab must bring back the same fragment object kept in MainActivity.m_fragment,
        // not a new one.
        assertTrue(Editor.shown(activity) == MainActivity.m_fragment);
    }

    @Test
    public void processVideoRunsFfmpegAndReportsOnTheMainThread() throws Exception {
        MainActivity activity = StoreTestSupport.startMain();
        // Slot 0 takes the success flag and slot 1 the message; a null slot 0 means no callback
        // has come yet, which is what await polls for.
        final Object[] result = new Object[2];
        activity.setCallback(new FFMpegCallback() {
            @Override
            public void FFMpegCompleted(boolean bSuccess, String _msg) {
                result[0] = bSuccess;
                result[1] = _msg;
            }
        });
        // "-version" succeeds with no input, and its output is expected to contain "ffmpeg
        // version".
        activity.ProcessVideo("ffmpeg  -version", "");
        await(result);
        assertEquals(true, result[0]);
        assertTrue(((String) result[1]).contains("ffmpeg version"));

        // Cleared so that await waits for the second run's callback instead of returning at once
        // on the first result.
        result[0] = null;
        // The missing input makes this run fail, and the message is expected to carry the "No such
        // file" error.
        activity.ProcessVideo("ffmpeg -i /no/such/file.mp4 -f null -", "");
        await(result);
        assertEquals(false, result[0]);
        assertTrue(((String) result[1]).contains("No such file"));
    }

    private static void await(Object[] result) throws InterruptedException {
        // Up to 600 rounds of 50 ms, about 30 s in all; each round idles the paused main looper,
        // or a callback posted to the main thread would never run.
        for (int i = 0; i < 600 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void backClosesOverlayThenFollowsTheScreenType() {
        MainActivity activity = StoreTestSupport.startMain();
        activity.findViewById(R.id.tab_app).performClick();
        Editor.shown(activity);
        AppSetting.getInstance().screen = MainActivity.Screen.OTHER;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View overlay = new View(activity);
        // The id prior_screen marks the overlay, which the first back press must remove while the
        // App tab stays shown.
        overlay.setId(R.id.prior_screen);
        content.addView(overlay);
        activity.onBackPressed();
        assertNull(content.findViewById(R.id.prior_screen));
        assertTrue(Editor.shown(activity) instanceof AppVedioFragment);

        // With nothing left to close and the screen type still OTHER, back leads to the home tab.
        activity.onBackPressed();
        assertTrue(Editor.shown(activity) instanceof MobileVideoFragment);

        // Under OTHER2, back leads to the tool screen instead.
        AppSetting.getInstance().screen = MainActivity.Screen.OTHER2;
        activity.onBackPressed();
        assertTrue(Editor.shown(activity) instanceof ToolFragment);

        activity.findViewById(R.id.tab_app).performClick();
        Editor.shown(activity);
        activity.onBackPressed();
        assertTrue(Editor.shown(activity) instanceof AppVedioFragment);
        // Here back leaves the App tab in place, and the newest dialog is expected to be showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
