/*
 * Fills a given container with one native ad, trying ad networks in the order held in AdsManager's
 * NativeAdTypes and moving to the next entry whenever one network fails or cannot serve the
 * requested size. start checks the ads-free flag and hands the first network code to load, and
 * load dispatches to one per-network loader. Each loader except the house-ad one calls playNext
 * with its own code on failure, so a chain such as {1, 2, 3} falls from Facebook to AdMob to
 * StartApp. The last AdMob view created is kept in a static field so that onResume, onPause and
 * onDestroy can forward lifecycle calls to it, and the dialog helpers and list view-holder helper
 * reuse start for their ad slots.
 */
package taltetra.videoplayerplus.store.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.mickey.videoeditor.MainActivity;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.Arrays;
import java.util.List;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.store.helpers.EventsHelper;
import taltetra.videoplayerplus.store.helpers.TaltetraAdsHelper;
import taltetra.videoplayerplus.store.managers.AdsManager;

public abstract class NativeAds {

    /**
     * Size codes passed as adsType: each loader maps NATIVE_HEIGHT_300 and NATIVE_HEIGHT_120 to
     * its own network's size or layout, and any other value counts as unsupported.
     */
    public final static int NATIVE_HEIGHT_300 = 1;
    public final static int NATIVE_HEIGHT_120 = 2;
    public final static int AD_INDEX = 3;
    /**
     * Holds only the most recent AdMob view from loadAdmob; an earlier one is replaced and no
     * longer gets lifecycle calls from the methods at the end of this class.
     */
    public static NativeExpressAdView nativeExpressAdView;

    public static void start(Activity activity, final ViewGroup adsContainer, final int adsType) {
        start(activity, adsContainer, adsType, false);
    }

    /**
     * misscall only changes which Facebook placement string is used, and only on this first
     * attempt, because playNext goes through the overloads that pass false.
     */
    public static void start(Activity activity, final ViewGroup adsContainer, final int adsType, boolean misscall) {
        if (AdsManager.get().adsFree) {
            return;
        }
        EventsHelper.facebook(activity, "native ads request");
        // Always begins at index 0 of NativeAdTypes; later entries are reached only through
        // playNext.
        load(AdsManager.get().NativeAdTypes[0], activity, adsContainer, adsType, misscall);
    }

    public static void load(final int adType, Activity activity, final ViewGroup adsContainer, final int adsType) {
        load(adType, activity, adsContainer, adsType, false);
    }

    /**
     * A code outside 1 to 4 falls out of the switch and nothing loads, with no fallback to other
     * entries.
     */
    public static void load(final int adType, Activity activity, final ViewGroup adsContainer, final int adsType, boolean misscall) {
        // 1 = Facebook, 2 = AdMob, 3 = StartApp, 4 = Taltetra
        switch (adType) {
            case 1:
                loadFacebook(activity, adsContainer, adsType, misscall);
                return;

            case 2:
                loadAdmob(activity, adsContainer, adsType);
                return;

            case 3:
                loadStartApp(activity, adsContainer, adsType);
                return;

            case 4:
                loadTaltetra(activity, adsContainer, adsType);
                return;
        }
        return;
    }

    /**
     * Finds where adType sits in NativeAdTypes and loads the entry after it, so with {1, 2, 3} and
     * adType 2 the index becomes 2 and code 3 (StartApp) loads; after the last entry nothing more
     * is tried. If adType is not in the list, indexOf returns -1, the index becomes 0 and the
     * first entry loads.
     */
    public static void playNext(int adType, final Activity activity, final ViewGroup adsContainer, final int adsType) {
        List<Integer> adTypes = Arrays.asList(AdsManager.get().NativeAdTypes);
        int index = adTypes.indexOf(adType);
        index++;
        int size = AdsManager.get().NativeAdTypes.length;
        if (size > index) {
            load(AdsManager.get().NativeAdTypes[index], activity, adsContainer, adsType);
        }
    }

    /**
     * Builds a non-cancelable dialog from ads_dialog with a title, body text, three buttons and a
     * 300-height native ad slot, so the user can only leave through a button.
     */
    public static void dialog(final Activity activity, String title, String subject, Runnable runnable) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.ads_dialog, null);
        final Dialog dialog = new Dialog(activity, R.style.MyCustomDialog);
        dialog.setContentView(view);
        dialog.setCancelable(false);

        LinearLayout ads_cont = view.findViewById(R.id.ads_cont);
        TextView header = view.findViewById(R.id.header);
        TextView body = view.findViewById(R.id.body);
        Button button_b = view.findViewById(R.id.button_b);
        Button button_more_apps = view.findViewById(R.id.button_more_apps);
        Button button_a = view.findViewById(R.id.button_a);
        header.setText(title);
        body.setText(subject);
        button_more_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                    // The cast throws if the activity is not a MainActivity; the catch prints the
                    // stack trace and the dialog is already dismissed.
                    try {
                        ((MainActivity) activity).showOurApps(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        button_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // Only this button runs the caller's runnable, and it does so after the dismiss.
        button_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                runnable.run();
            }
        });
        // The ad request starts before show, so the ad can fill ads_cont while the dialog is
        // already on screen or even after it is closed.
        start(activity, ads_cont, NATIVE_HEIGHT_300);
        dialog.show();
    }

    /**
     * Same layout as dialog, but with a single OK button that only dismisses; INVISIBLE keeps the
     * two hidden buttons' space in the layout instead of collapsing it.
     */
    public static void dialogInfo(final Activity activity, String title, String subject, Runnable runnable) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.ads_dialog, null);
        final Dialog dialog = new Dialog(activity, R.style.MyCustomDialog);
        dialog.setContentView(view);
        dialog.setCancelable(false);

        LinearLayout ads_cont = view.findViewById(R.id.ads_cont);
        TextView header = view.findViewById(R.id.header);
        TextView body = view.findViewById(R.id.body);
        Button button_b = view.findViewById(R.id.button_b);
        Button button_more_apps = view.findViewById(R.id.button_more_apps);
        Button button_a = view.findViewById(R.id.button_a);
        button_a.setVisibility(View.INVISIBLE);
        button_more_apps.setVisibility(View.INVISIBLE);
        header.setText(title);
        body.setText(subject);
        button_b.setText(android.R.string.ok);
        button_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        start(activity, ads_cont, NATIVE_HEIGHT_300);
        dialog.show();
    }

    /**
     * AdMob sizes are MEDIUM_RECTANGLE for NATIVE_HEIGHT_300 and LARGE_BANNER for
     * NATIVE_HEIGHT_120, each with its own ad unit string resource.
     */
    private static void loadAdmob(final Activity activity, final ViewGroup adsContainer, final int adsType) {
        final NativeExpressAdView adView = new NativeExpressAdView(activity);
        AdSize adSize = null;
        switch (adsType) {

            case NATIVE_HEIGHT_300:
                adSize = AdSize.MEDIUM_RECTANGLE;
                adView.setAdSize(adSize);
                adView.setAdUnitId(activity.getResources().getString(R.string.admob_native_300_300));
                break;

            case NATIVE_HEIGHT_120:
                adSize = AdSize.LARGE_BANNER;
                adView.setAdSize(adSize);
                adView.setAdUnitId(activity.getResources().getString(R.string.admob_native_320_120));
                break;
        }

        // adSize is still null only when the switch matched no case, which sends the request on to
        // the next network.
        if (adSize == null) {
            playNext(2, activity, adsContainer, adsType);
            return;
        }

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                /* Code to be executed when an ad finishes loading. */
                Log.d("asas", "onAdLoaded: ");
                EventsHelper.facebook(activity, "native admob display");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                /* Code to be executed when an ad request fails. */
                Log.d("asas", "onAdFailedToLoad: " + errorCode);
                // Failure hands over to the entry after code 2 in NativeAdTypes.
                playNext(2, activity, adsContainer, adsType);
            }

            @Override
            public void onAdOpened() {
                /* Code to be executed when an ad opens an overlay that covers the screen. */
            }

            @Override
            public void onAdLeftApplication() {
                /* Code to be executed when the user has left the app. */
            }

            @Override
            public void onAdClosed() {
                /* Code to be executed when when the user is about to return to the app after tapping on an ad. */
            }
        });

        // Unlike the Facebook path, the container is not cleared here; the view is added before
        // the request, so it sits in the container while loading.
        adsContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adView.loadAd(adRequest);
        // Recorded for onResume, onPause and onDestroy.
        nativeExpressAdView = adView;
    }

    public static void loadFacebook(final Activity activity, final ViewGroup adsContainer, final int adsType) {
        loadFacebook(activity, adsContainer, adsType, false);
    }

    /**
     * Picks the Facebook template height from adsType; any other value skips straight to the next
     * network.
     */
    public static void loadFacebook(final Activity activity, final ViewGroup adsContainer, final int adsType, boolean misscall) {
        NativeAdView.Type type = null;
        switch (adsType) {

            case NATIVE_HEIGHT_300:
                type = NativeAdView.Type.HEIGHT_300;
                break;

            case NATIVE_HEIGHT_120:
                type = NativeAdView.Type.HEIGHT_120;
                break;
        }

        if (type == null) {
            playNext(1, activity, adsContainer, adsType);
            return;
        }

        // Clears the container before the request, then again when the ad arrives, so only the
        // rendered ad ends up inside.
        adsContainer.removeAllViews();
        final NativeAdView.Type adViewType = type;
        // misscall selects the separate misscall placement string instead of the default Facebook
        // native one.
        final NativeAd nativeAd = new NativeAd(activity, misscall ? activity.getString(R.string.facebook_misscall_native) : activity.getString(R.string.facebook_native));
        nativeAd.setAdListener(new AbstractAdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
                super.onError(ad, error);
                // Failure passes to the entry after code 1 in NativeAdTypes.
                playNext(1, activity, adsContainer, adsType);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                EventsHelper.facebook(activity, "native facebook display");
                // NativeAdView.render builds the finished view from the loaded ad using the
                // template height chosen above.
                View adView2 = NativeAdView.render(activity, nativeAd, adViewType);
                if (adsContainer != null) {
                    adsContainer.removeAllViews();
                    adsContainer.setBackgroundColor(Color.parseColor("#F5F5F5"));
                    adsContainer.addView(adView2);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                super.onInterstitialDisplayed(ad);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                super.onLoggingImpression(ad);
            }
        });
        nativeAd.loadAd();
    }

    private static void loadStartApp(final Activity activity, final ViewGroup adsContainer, final int adsType) {
        // The StartApp SDK is initialised on each call, and splash ads are turned off before the
        // native request.
        StartAppSDK.init(activity, activity.getResources().getString(R.string.startapp), false);
        StartAppAd.disableSplash();
        final StartAppNativeAd startAppNativeAd = new StartAppNativeAd(activity);
        final View adView;
        NativeAdPreferences nativeAdPreferences = null;

        switch (adsType) {

            // Both sizes reuse the house-ad layouts, so the same view IDs are filled below; each
            // asks for a single ad with automatic image download, differing only in secondary
            // image size.
            case NATIVE_HEIGHT_300:
                adView = LayoutInflater.from(activity).inflate(R.layout.taltetra_native_300, null);
                nativeAdPreferences = new NativeAdPreferences()
                        .setAdsNumber(1)
                        .setAutoBitmapDownload(true)
                        .setPrimaryImageSize(1)
                        .setSecondaryImageSize(3);
                break;

            case NATIVE_HEIGHT_120:
                adView = LayoutInflater.from(activity).inflate(R.layout.taltetra_native_120, null);
                nativeAdPreferences = new NativeAdPreferences()
                        .setAdsNumber(1)
                        .setAutoBitmapDownload(true)
                        .setPrimaryImageSize(1)
                        .setSecondaryImageSize(1);
                break;
            default:
                adView = null;
                break;
        }

        // Both stay null only for an unsupported adsType, which hands over to the next network.
        if (nativeAdPreferences == null || adView == null) {
            playNext(3, activity, adsContainer, adsType);
            return;
        }

        startAppNativeAd.loadAd(nativeAdPreferences, new AdEventListener() {

            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.d("asas", "onReceiveAd: ");
                EventsHelper.facebook(activity, "native startapp display");
                // Only the first received ad is shown
                for (final NativeAdDetails item : startAppNativeAd.getNativeAds()) {
                    adsContainer.removeAllViews();

                    // Find Views
                    ImageView logoImageView = adView.findViewById(R.id.logo);
                    ImageView mainImageView = adView.findViewById(R.id.main_image);
                    TextView nameTextView = adView.findViewById(R.id.appName);
                    TextView descriptionTextView = adView.findViewById(R.id.appDescription);
                    Button actionBtn = adView.findViewById(R.id.button);

                    // Set main image
                    if (mainImageView != null) {
                        // The layout's main image is filled from the ad's secondary image URL, and
                        // it is null-checked so a layout without a main_image view still works.
                        Picasso.with(activity).load(item.getSecondaryImageUrl()).into(mainImageView);
                    }

                    // Set icon image
                    Picasso.with(activity).load(item.getImageUrl()).into(logoImageView);

                    // Set Name
                    nameTextView.setText(item.getTitle());

                    // Set Description
                    descriptionTextView.setText(item.getDescription());

                    // Set Action Button Text
                    actionBtn.setText("download");
                    // The click is reported to StartApp first, then the store page for the ad's
                    // package is opened.
                    actionBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            item.sendClick(activity);
                            TaltetraAdsHelper.go2Store(activity, item.getPackacgeName());
                        }
                    });

                    // The impression is reported before the view is attached.
                    item.sendImpression(activity);
                    adsContainer.addView(adView);
                    break;
                }
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.d("asas", "onFailedToReceiveAd: " + ad.getErrorMessage());
                // Failure passes to the entry after code 3 in NativeAdTypes.
                playNext(3, activity, adsContainer, adsType);
            }
        });
    }

    /**
     * Shows one house ad chosen by TaltetraAdsHelper; this loader never calls playNext, so the
     * fallback chain ends here whatever the result.
     */
    private static void loadTaltetra(final Activity activity, final ViewGroup adsContainer, final int adsType) {
        final TaltetraAds taltetraAds = TaltetraAdsHelper.getNextRandomAds(activity);

        // With no house ad the container is left untouched.
        if (taltetraAds == null) {
            return;
        }

        adsContainer.removeAllViews();
        View adView = null;
        switch (adsType) {

            case NATIVE_HEIGHT_300:
                adView = LayoutInflater.from(activity).inflate(R.layout.taltetra_native_300, null);
                break;

            case NATIVE_HEIGHT_120:
                adView = LayoutInflater.from(activity).inflate(R.layout.taltetra_native_120, null);
                break;
        }

        // Reached only for an unsupported adsType, by which point the container has already been
        // emptied.
        if (adView == null) {
            return;
        }

        EventsHelper.facebook(activity, "native taltetra display");

        // Find Views
        ImageView logoImageView = adView.findViewById(R.id.logo);
        ImageView mainImageView = adView.findViewById(R.id.main_image);
        TextView nameTextView = adView.findViewById(R.id.appName);
        TextView descriptionTextView = adView.findViewById(R.id.appDescription);
        Button actionBtn = adView.findViewById(R.id.button);

        // Set main image
        if (mainImageView != null) {
            // main_image is optional in the layout, unlike the logo, name, description and button
            // views, which are used without a check.
            Picasso.with(activity).load(taltetraAds.getImage()).into(mainImageView);
        }

        // Set icon image
        Picasso.with(activity).load(taltetraAds.getLogo()).into(logoImageView);

        // Set Name
        nameTextView.setText(taltetraAds.getName());

        // Set Description
        descriptionTextView.setText(taltetraAds.getDescription());

        // Set Action Button Text
        actionBtn.setText(taltetraAds.getActionText());
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaltetraAdsHelper.go2Store(activity, taltetraAds.getPackageName());
            }
        });

        adsContainer.addView(adView);
    }

    /**
     * viewType 0 inflates the caller's row layout, using parent only for layout parameters without
     * attaching; viewType 1 returns an empty FrameLayout that start fills with an ad of modeType
     * size; any other viewType returns null.
     */
    public static View onCreateViewHolder(Activity activity, ViewGroup parent, int viewType, int resource, int modeType) {
        View view = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
                break;
            case 1:
                view = new FrameLayout(activity);
                NativeAds.start(activity, (ViewGroup) view, modeType);
                break;
        }
        return view;
    }

    /**
     * Each of these three lifecycle forwards reaches only the latest AdMob view and does nothing
     * until loadAdmob has run.
     */
    public static void onResume() {
        if (nativeExpressAdView != null) {
            nativeExpressAdView.resume();
        }
    }

    public static void onPause() {
        if (nativeExpressAdView != null) {
            nativeExpressAdView.pause();
        }
    }

    public static void onDestroy() {
        if (nativeExpressAdView != null) {
            nativeExpressAdView.destroy();
        }
    }
}
