package taltetra.videoplayerplus.store.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.store.helpers.EventsHelper;
import taltetra.videoplayerplus.store.helpers.TaltetraAdsHelper;
import taltetra.videoplayerplus.store.managers.AdsManager;

/**
 * The banner at the bottom of a screen: an AdMob banner, and a house banner in its place when
 * AdMob has none to give.
 */
public abstract class BannerAds {

    /**
     * The most recent AdMob banner; onDestroy destroys this one.
     */
    private static AdView adView;

    /**
     * Shows a banner in the activity's view with the id containerId; nothing while ads are off or
     * when the activity has no such view.
     */
    public static void start(final Activity activity, int containerId) {
        // Nothing is added, and adView is left as it is, while ads are off.
        if (AdsManager.get().adsFree) {
            return;
        }
        // findViewById returns null when the activity has no view with this id.
        final ViewGroup container = activity.findViewById(containerId);
        if (container == null) {
            return;
        }

        final AdView banner = new AdView(activity);
        banner.setAdSize(AdSize.BANNER);
        banner.setAdUnitId(activity.getResources().getString(R.string.admob_banner));
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Logged on each load, including refreshes.
                EventsHelper.facebook(activity, "banner admob display");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // loadBanner clears the container, the failed AdMob view with it.
                TaltetraAdsHelper.loadBanner(activity, container);
            }
        });

        // Clears whatever the container showed before, such as an earlier banner.
        container.removeAllViews();
        container.addView(banner);
        // The ad is loaded only after the view is in the container.
        banner.loadAd(new AdRequest.Builder().build());
        adView = banner;
    }

    public static void onDestroy() {
        // A second call does nothing, as does a call made when no banner was shown.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
