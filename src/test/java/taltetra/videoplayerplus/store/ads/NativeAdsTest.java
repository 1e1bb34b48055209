/*
 * Checks the native ad in the exit dialog and that the ads-free flag keeps every ad away. Each
 * test resets the managers and image loading through StoreTestSupport and selects the main screen,
 * but starts MainActivity itself, so a test can change AdsManager before launch.
 */
package taltetra.videoplayerplus.store.ads;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mickey.videoeditor.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.application.AppSetting;
import taltetra.videoplayerplus.store.StoreTestSupport;
import taltetra.videoplayerplus.store.helpers.AdsHelper;
import taltetra.videoplayerplus.store.helpers.TaltetraAdsHelper;
import taltetra.videoplayerplus.store.managers.AdsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {

    @Before
    public void setUp() throws Exception {
        StoreTestSupport.setUp();
        AppSetting.getInstance().screen = MainActivity.Screen.MAIN;
    }

    @After
    public void tearDown() {
        StoreTestSupport.tearDown();
    }

    /**
     * A back press on the main screen opens the exit dialog; the helper fails the test unless the
     * latest dialog is showing, and is called once per button checked.
     */
    private static Dialog exitDialog(MainActivity main) {
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * A fixed 360x640 dp screen gives the dialog a known size, so the image height and the
     * one-line button text are measured against it.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void exitDialogShowsHouseAdAndItsButtonsWork() {
        MainActivity main = StoreTestSupport.startMain();
        while (shadowOf(main).getNextStartedActivity() != null) ;

        Dialog dialog = exitDialog(main);
        StoreTestSupport.idle(100);
        // Facebook, AdMob and StartApp have no ad: the chain ends in a house ad of the 300 size.
        View ad = StoreTestSupport.only((ViewGroup) dialog.findViewById(R.id.ads_cont));
        // houseAd matches the ad's shown name against the helper's ad list; null means the dialog
        // showed something else.
        TaltetraAds shown = StoreTestSupport.houseAd(ad);
        assertNotNull(shown);
        // The image view is laid out with a height even though every image load fails in these
        // tests.
        assertTrue(ad.findViewById(R.id.main_image).getHeight() > 0);
        assertEquals(1, ((TextView) dialog.findViewById(R.id.button_more_apps)).getLineCount());
        ad.findViewById(R.id.button).performClick();
        assertEquals("market://details?id=" + shown.getPackageName(),
                shadowOf(main).getNextStartedActivity().getDataString());

        // Button A only closes the dialog; the app stays.
        dialog.findViewById(R.id.button_a).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        dialog = exitDialog(main);
        // More apps closes the dialog and starts TaltetraAdsActivity with the "screen" extra set
        // to INTERSTITIAL; the 0 default fails the check if the extra is absent.
        dialog.findViewById(R.id.button_more_apps).performClick();
        assertFalse(dialog.isShowing());
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(TaltetraAdsActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(TaltetraAdsHelper.INTERSTITIAL, more.getIntExtra("screen", 0));

        dialog = exitDialog(main);
        // Button B closes the dialog and finishes the activity.
        dialog.findViewById(R.id.button_b).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void adsFreeShowsNoAds() {
        // Set before launch, so the banner container starts with no child.
        AdsManager.get().adsFree = true;
        MainActivity main = StoreTestSupport.startMain();
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.ads_banner_container)).getChildCount());

        FrameLayout container = new FrameLayout(main);
        NativeAds.start(main, container, NativeAds.NATIVE_HEIGHT_120);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // After the drain, taps up to twice the interstitial interval must start nothing, and the
        // native ad must add nothing to its container.
        for (int i = 0; i < 2 * AdsHelper.CLICKS_PER_INTERSTITIAL; i++) AdsHelper.click(main);
        StoreTestSupport.idle(100);
        assertEquals(0, container.getChildCount());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
