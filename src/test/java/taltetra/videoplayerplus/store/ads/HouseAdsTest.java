/*
 * Checks, under Robolectric, the house ads that stand in when no outside ad network gives an ad:
 * the main banner, the interstitial and reward-video screens, the store link and its web fallback,
 * the inline video player, interstitials counted by taps, and the rate-and-review overlay. Each
 * test first resets the manager singletons and makes every image load fail through
 * StoreTestSupport, then starts MainActivity. Robolectric only records the activities an app
 * starts, so a test reads the recorded intent and builds the target activity from it by hand.
 */
package taltetra.videoplayerplus.store.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.mickey.videoeditor.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.application.AppSetting;
import taltetra.videoplayerplus.store.StoreTestSupport;
import taltetra.videoplayerplus.store.helpers.AdsHelper;
import taltetra.videoplayerplus.store.helpers.TaltetraAdsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StoreTestSupport.setUp();
        // The screen is chosen on the shared setting before the activity is built, so each test
        // starts from the main screen.
        AppSetting.getInstance().screen = MainActivity.Screen.MAIN;
        // startMain idles the looper 100 ms after setup; the empty loop that follows drains every
        // start recorded during launch, so later getNextStartedActivity calls see only the starts
        // a test's own actions cause.
        main = StoreTestSupport.startMain();
        while (shadowOf(main).getNextStartedActivity() != null) ;
    }

    @After
    public void tearDown() {
        StoreTestSupport.tearDown();
    }

    /**
     * The market URI a store click is expected to start for the ad's package, compared with the
     * started intent's data string.
     */
    private static String store(TaltetraAds ad) {
        return "market://details?id=" + ad.getPackageName();
    }

    /**
     * Overlays added at run time, such as the video frame and the rate overlay, are looked up
     * under the activity's content root.
     */
    private static ViewGroup content(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    @Test
    public void bannerFallsBackToHouseBanner() {
        // only gives null unless the container holds exactly one child, and houseAd then throws,
        // so the test also requires a single banner.
        View banner = StoreTestSupport.only((ViewGroup) main.findViewById(R.id.ads_banner_container));
        TaltetraAds shown = StoreTestSupport.houseAd(banner);
        assertNotNull(shown);
        banner.findViewById(R.id.button).performClick();
        assertEquals(store(shown), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void interstitialButtonAClosesButtonBOpensStorePage() {
        // A fixed entry of the helper's list; the list must hold at least four ads.
        TaltetraAds ad = TaltetraAdsHelper.getAds()[3];
        TaltetraAdsHelper.showInterstitial(main, ad);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The recorded intent is not launched by Robolectric, so the ad screen is built from it
        // here.
        TaltetraAdsActivity screen = Robolectric.buildActivity(TaltetraAdsActivity.class, intent).setup().get();
        View shown = StoreTestSupport.only((ViewGroup) screen.findViewById(R.id.ad_container));
        assertEquals(ad.getName(), ((TextView) shown.findViewById(R.id.app_name)).getText().toString());

        // Button B must start the store page yet leave the ad screen open; only button A finishes
        // it.
        shown.findViewById(R.id.button_b).performClick();
        assertEquals(store(ad), shadowOf(screen).getNextStartedActivity().getDataString());
        assertFalse(screen.isFinishing());
        shown.findViewById(R.id.button_a).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rewardVideoEndsWithOkAndTheAd() {
        TaltetraAdsHelper.showRewardVideo(main, null);
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        // The reward video is expected to be started for a result with request code 800.
        assertEquals(800, opened.requestCode);
        TaltetraAdsActivity screen = Robolectric.buildActivity(TaltetraAdsActivity.class, opened.intent)
                .setup().get();
        // After 100 ms the player view and a house banner are in place; the banner's ad is kept to
        // compare with the reward.
        StoreTestSupport.idle(100);
        assertNotNull(screen.findViewById(R.id.youtube_view));
        TaltetraAds banner = StoreTestSupport.houseAd(screen.findViewById(R.id.ads_banner_container));
        assertFalse(screen.isFinishing());

        // After another 2500 ms the screen is expected to have finished by itself, returning
        // RESULT_OK and, under the "taltetraAds" extra, the ad whose banner was shown.
        StoreTestSupport.idle(2500);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        TaltetraAds reward = (TaltetraAds) shadowOf(screen).getResultIntent().getSerializableExtra("taltetraAds");
        assertEquals(banner.getPackageName(), reward.getPackageName());
    }

    @Test
    public void go2StoreFallsBackToWebPage() {
        // Only the web URL resolves to an activity; with checkActivities(true) a start with no
        // resolving activity throws, so the market intent fails and go2Store must fall back to
        // this page.
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=taltetra.media"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        TaltetraAdsHelper.go2Store(main, "taltetra.media");
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void loadVideoPlaysUntilItEndsOrBackIsPressed() {
        // With nothing on show, removeScreens reports that it removed nothing.
        assertFalse(TaltetraAdsHelper.removeScreens(main));

        TaltetraAdsHelper.loadVideo(main, "U2uJwAJh64U");
        StoreTestSupport.idle(100);
        // The frame under the content root must hold exactly one YouTubePlayerView; back removes
        // the frame without finishing the activity.
        ViewGroup frame = (ViewGroup) content(main).findViewById(R.id.YouTubePlayerView);
        assertTrue(StoreTestSupport.only(frame) instanceof YouTubePlayerView);
        main.onBackPressed();
        assertNull(content(main).findViewById(R.id.YouTubePlayerView));
        assertFalse(main.isFinishing());

        TaltetraAdsHelper.loadVideo(main, "U2uJwAJh64U");
        StoreTestSupport.idle(100);
        assertNotNull(content(main).findViewById(R.id.YouTubePlayerView));
        // Another video while the first still plays takes the same frame.
        TaltetraAdsHelper.loadVideo(main, "U2uJwAJh64U");
        StoreTestSupport.idle(100);
        frame = (ViewGroup) content(main).findViewById(R.id.YouTubePlayerView);
        assertTrue(StoreTestSupport.only(frame) instanceof YouTubePlayerView);
        // After 2500 ms the video is expected to end and its frame to be gone without a back
        // press.
        StoreTestSupport.idle(2500);
        assertNull(content(main).findViewById(R.id.YouTubePlayerView));
    }

    @Test
    public void everyFewTapsShowAnInterstitial() {
        // Taps go to twice the interval, so exactly two interstitials are expected: were the
        // interval 3, six taps would start TaltetraAdsActivity at the third and the sixth.
        int shown = 0;
        for (int i = 0; i < 2 * AdsHelper.CLICKS_PER_INTERSTITIAL; i++) {
            AdsHelper.click(main);
            Intent started = shadowOf(main).getNextStartedActivity();
            if (started != null) {
                assertEquals(TaltetraAdsActivity.class.getName(), started.getComponent().getClassName());
                shown++;
            }
        }
        assertEquals(2, shown);
    }

    @Test
    public void rateAndReviewShowsOnceAndSubmitThanks() {
        // Called twice, yet the loop below must find one overlay only.
        RateAndReview.show(main);
        RateAndReview.show(main);
        View overlay = content(main).findViewById(R.id.rate_n_review);
        int count = 0;
        for (int i = 0; i < content(main).getChildCount(); i++) {
            if (content(main).getChildAt(i).getId() == R.id.rate_n_review) count++;
        }
        assertEquals(1, count);

        ((RatingBar) overlay.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) overlay.findViewById(R.id.review)).setText("nice");
        // Submitting thanks the user with a toast and removes the overlay.
        overlay.findViewById(R.id.submit_review).performClick();
        assertEquals("thank you for your review", ShadowToast.getTextOfLatestToast());
        assertNull(content(main).findViewById(R.id.rate_n_review));
    }
}
