package taltetra.videoplayerplus.store.helpers;

import android.app.Activity;

import taltetra.videoplayerplus.store.managers.AdsManager;

/**
 * Counts the taps on list items and overlay buttons and shows a house interstitial every few taps.
 */
public abstract class AdsHelper {

    /**
     * An interstitial follows every this many taps.
     */
    public static final int CLICKS_PER_INTERSTITIAL = 4;

    /**
     * It is static and never reset, so the count runs on across screens: taps 4, 8 and 12 each
     * show one.
     */
    private static int clicks;

    /**
     * Nothing is counted or shown while ads are off.
     */
    public static void click(Activity activity) {
        // Taps made while ads are off are not counted.
        if (AdsManager.get().adsFree) {
            return;
        }
        clicks++;
        if (clicks % CLICKS_PER_INTERSTITIAL == 0) {
            TaltetraAdsHelper.showInterstitial(activity);
        }
    }
}
