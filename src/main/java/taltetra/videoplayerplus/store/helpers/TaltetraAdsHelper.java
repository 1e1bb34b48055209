/*
 * Shows in-house promotions for other apps inside an activity: a banner, a full-screen
 * interstitial with a close button and an install button, and a reward video played in the YouTube
 * player with a banner under it. Each screen takes one ad from the static array that getAds builds
 * on first use. The ad is either passed in by the caller or picked at random from those whose
 * package checkIfInstall does not find on the device. The show methods start TaltetraAdsActivity
 * with a "screen" extra, while loadInterstitial and loadVideoReward draw into an ad_container
 * layout in the current activity's content view. A separate pair, loadVideo and removeScreens,
 * adds and removes a player fragment laid over the content view.
 */
package taltetra.videoplayerplus.store.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.android.youtube.player.YouTubePlayerView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Random;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.store.ads.TaltetraAds;
import taltetra.videoplayerplus.store.ads.TaltetraAdsActivity;

/**
 * Ads helper
 */
public abstract class TaltetraAdsHelper {
    /**
     * Passed to both YouTube player initialize calls in this class, the one in loadVideoReward and
     * the one in loadVideo.
     */
    public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
    /**
     * Ad type codes: start acts on BANNER and INTERSTITIAL, and the show methods send INTERSTITIAL
     * or VIDEO_REWARD as the "screen" extra.
     */
    public static final int BANNER = 1;
    public static final int INTERSTITIAL = 2;
    public static final int VIDEO_REWARD = 3;
    public static final int NATIVE_300 = 4;
    public static CountDownTimer cdt;
    /**
     * Cache of every ad, shared by all callers; it stays null until the first getAds call fills
     * it, so read it through getAds rather than directly.
     */
    public static TaltetraAds[] ads;

    /**
     * Start BANNER or INTERSTITIAL ad type
     *
     * @param activity
     * @param v        the parent layout
     * @param type     ad type
     */
    public static void start(final Activity activity, ViewGroup v, int type) {
        // Any other code, VIDEO_REWARD included, falls through and does nothing; for INTERSTITIAL
        // the v argument is ignored.
        switch (type) {
            case BANNER:
                loadBanner(activity, v);
                break;

            case INTERSTITIAL:
                // Passing null makes loadInterstitial pick a random ad whose app is not installed.
                loadInterstitial(activity, null);
                break;
        }
    }

    /**
     * Handle Banner ad type
     *
     * @param activity
     * @param v        parent layout
     */
    public static void loadBanner(final Activity activity, ViewGroup v) {
        // Null when every ad's app is already installed; the method then returns before clearing
        // v, so whatever banner was there stays.
        TaltetraAds ms = getNextRandomAds(activity);
        if (ms == null)
            return;
        // Clears the previous banner so repeated calls replace it instead of stacking banners in
        // the same parent.
        v.removeAllViews();
        // Inflated detached and filled first; it joins v only at the end, through addView.
        final View bannerView = LayoutInflater.from(activity).inflate(R.layout.taltetra_banner, null);
        final ImageView logo = bannerView.findViewById(R.id.logo);
        final TextView appName = bannerView.findViewById(R.id.appName);
        TextView appDescription = bannerView.findViewById(R.id.appDescription);
        Button button = bannerView.findViewById(R.id.button);
        // Picasso fetches the logo in the background and sets it into the ImageView once it
        // arrives, so the text below shows before the image does.
        Picasso.with(activity).load(ms.getLogo()).into(logo);
        appName.setText(ms.getName());
        appDescription.setText(ms.getDescription());
        button.setText(ms.getActionText());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the store page of the ad's own package, not this app's.
                go2Store(activity, ms.getPackageName());
            }
        });

        v.addView(bannerView);
    }

    /**
     * Handle Interstitial ad type
     * This will prepare and show interstitial ad
     *
     * @param activity
     * @param ms       ad data. if this value is null. the ad data will be random each time
     */
    public static void loadInterstitial(final Activity activity, TaltetraAds ms) {

        // An ad passed by the caller is shown as is, even if its app is installed; only the random
        // path filters out installed apps.
        if (ms == null)
            ms = getNextRandomAds(activity);
        // With nothing to show, the hosting activity is finished at once, so the caller returns
        // without seeing an empty ad screen.
        if (ms == null) {
            activity.finish();
            return;
        }
        // The content view must contain a LinearLayout with id ad_container; if it does not,
        // findViewById gives null and removeAllViews on the next step throws a
        // NullPointerException.
        final LinearLayout container = activity.getWindow().
                getDecorView().findViewById(android.R.id.content).findViewById(R.id.ad_container);

        // Clears any earlier ad so only one interstitial sits in the container.
        container.removeAllViews();


        // ms may have been reassigned above, so the click listener needs this final copy to
        // capture.
        final TaltetraAds finalMs = ms;
        // Inflated against container without attaching it, so the root view gets layout params
        // from the container; it is attached after being filled.
        View view = LayoutInflater.from(activity).
                inflate(R.layout.taltetra_interstitial, container, false);

        ImageView logo = view.findViewById(R.id.logo);
        ImageView mainImage = view.findViewById(R.id.main_image);
        TextView appName = view.findViewById(R.id.app_name);
        TextView appDescription = view.findViewById(R.id.app_description);
        Button buttonB = view.findViewById(R.id.button_b);
        Button buttonA = view.findViewById(R.id.button_a);
        // fit() waits until the ImageView has been measured and then scales the image down to
        // those bounds.
        Picasso.with(activity).load(finalMs.getImage()).fit().into(mainImage);
        appName.setText(ms.getName());
        appDescription.setText(ms.getDescription());
        buttonB.setText(ms.getActionText());

        // Loads the image in to the ImageView.
        Picasso.with(activity).load(ms.getLogo()).fit().into(logo);


        // Button A only closes the ad screen; no result is set here.
        buttonA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        // Button B sends the user to the store page for this ad's package and leaves the ad screen
        // open behind it.
        buttonB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                go2Store(activity, finalMs.getPackageName());
            }
        });

        container.addView(view);
    }

    /**
     * Go to google play store package id page
     *
     * @param activity
     * @param packageName package id
     */
    public static void go2Store(Activity activity, String packageName) {
        // The market scheme is handled by the installed store app; when no activity takes it,
        // ActivityNotFoundException is thrown and the same package opens as a web store page
        // instead.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            // This second start is not wrapped, so an exception from it goes up to the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));

        }
    }

    /**
     * Get the next not installed ad in the queue
     *
     * @param activity
     * @return the next not installed ad
     */
    public static TaltetraAds getNextAds(Activity activity) {
        // Walks the array in getAds order and returns the first ad whose package is not installed;
        // null when all of them are installed.
        for (TaltetraAds ad : getAds()) {
            if (!checkIfInstall(activity, ad.getPackageName()))
                return ad;
        }
        return null;
    }

    /**
     * Get a random not installed ad
     *
     * @param activity
     * @return a random not installed ad
     */
    public static TaltetraAds getNextRandomAds(Activity activity) {
        // Collects every ad whose package is not installed, keeping getAds order.
        ArrayList<TaltetraAds> list = new ArrayList<>();

        for (TaltetraAds ad : getAds()) {
            if (!checkIfInstall(activity, ad.getPackageName()))
                list.add(ad);
        }
        // nextInt(n) gives 0 to n-1, so each candidate is equally likely; with 3 candidates the
        // index is 0, 1 or 2. An empty list gives null, which callers treat as nothing to show.
        if (list.size() > 0)
            return list.get(new Random().nextInt(list.size()));
        else
            return null;

    }

    /**
     * Handle Video Reward ad type
     * This will prepare and play a video
     *
     * @param activity
     */
    public static void loadVideoReward(final Activity activity) {

        // Picked once and captured as final, so the banner, the video id and the returned extra
        // all refer to the same ad.
        final TaltetraAds ms = getNextRandomAds(activity);
        // Same rule as the interstitial: no candidate ad means the hosting activity is finished
        // straight away.
        if (ms == null) {
            activity.finish();
            return;
        }

        final View root = activity.getWindow().
                getDecorView().findViewById(android.R.id.content);

        // The same ad_container precondition as loadInterstitial applies; a missing container
        // makes removeAllViews throw.
        final LinearLayout container = root.findViewById(R.id.ad_container);

        container.removeAllViews();
        View view = LayoutInflater.from(activity).
                inflate(R.layout.taltetra_video, container, false);
        YouTubePlayerView youTubePlayerView = view.findViewById(R.id.youtube_view);
        TextView countDown = view.findViewById(R.id.countdown);
        // Slot under the player that holds a banner for the same ad as the video.
        FrameLayout bannerContainer = view.findViewById(R.id.ads_banner_container);
        bannerContainer.removeAllViews();

        // Builds the same banner as loadBanner does, but from the ad already chosen here instead
        // of a new random pick.
        final View bannerView = LayoutInflater.from(activity).inflate(R.layout.taltetra_banner, null);
        final ImageView logo = bannerView.findViewById(R.id.logo);
        final TextView appName = bannerView.findViewById(R.id.appName);
        TextView appDescription = bannerView.findViewById(R.id.appDescription);
        Button button = bannerView.findViewById(R.id.button);
        Picasso.with(activity).load(ms.getLogo()).into(logo);
        appName.setText(ms.getName());
        appDescription.setText(ms.getDescription());
        button.setText(ms.getActionText());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                go2Store(activity, ms.getPackageName());
            }
        });
        bannerContainer.addView(bannerView);


        // Initialization completes later through the listener; the video is loaded only in
        // onInitializationSuccess, after the view has been added below.
        youTubePlayerView.initialize(YOUTUBE_API_KEY,

                new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {


                        // Of these callbacks only onVideoEnded acts; the empty ones are there
                        // because the interface requires every method.
                        player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                            @Override
                            public void onLoading() {

                            }

                            @Override
                            public void onLoaded(String s) {

                            }

                            @Override
                            public void onAdStarted() {

                            }

                            @Override
                            public void onVideoStarted() {

                            }

                            // Finishing the video is the only path that sets RESULT_OK. The ad
                            // shown goes back as the "taltetraAds" extra. Back navigation or an
                            // error leaves the caller's result unset.
                            @Override
                            public void onVideoEnded() {
                                Intent intent = new Intent();
                                // putExtra accepts the ad object only because TaltetraAds matches
                                // a Parcelable or Serializable overload of Intent.putExtra.
                                intent.putExtra("taltetraAds", ms);
                                activity.setResult(Activity.RESULT_OK, intent);
                                activity.finish();
                            }

                            @Override
                            public void onError(YouTubePlayer.ErrorReason errorReason) {

                            }
                        });
                        // Every playback callback is empty, so pausing, seeking or buffering has
                        // no effect on the ad screen.
                        player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                            @Override
                            public void onPlaying() {

                            }

                            @Override
                            public void onPaused() {

                            }

                            @Override
                            public void onStopped() {

                            }

                            @Override
                            public void onBuffering(boolean b) {

                            }

                            @Override
                            public void onSeekTo(int i) {

                            }
                        });

                        // A restored player resumes its own saved video, so loading it again is
                        // skipped in that case.
                        if (!wasRestored) {
                            player.loadVideo(ms.getYTid());
                        }
                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
                        // Recoverable errors get a dialog started with request code 200, the code
                        // onActivityResult answers by calling loadVideoReward again.
                        if (errorReason.isUserRecoverableError()) {
                            errorReason.getErrorDialog(activity, 200).show();
                        } else {
                            // player_error is a format string; the error result's name fills its
                            // placeholder.
                            String errorMessage = String.format(
                                    activity.getResources().getString(R.string.player_error),
                                    errorReason.toString());
                            Toast.makeText(
                                    activity,
                                    errorMessage,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });


        // The video view is added after initialize has been called; playback starts only once the
        // success callback arrives.
        container.addView(view);

    }

    /**
     * Check if package is installed on phone
     *
     * @param act
     * @param pakageid package id to check
     * @return if installed
     */
    public static boolean checkIfInstall(Activity act, String pakageid) {
        // getPackageInfo throws NameNotFoundException for a package it cannot find, which is read
        // as not installed; the GET_ACTIVITIES flag only adds activity details to the returned
        // info, which is discarded.
        PackageManager pm = act.getPackageManager();
        try {
            pm.getPackageInfo(pakageid, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Reloads the video reward when the player error dialog returns
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        // 200 is the request code that both player error dialogs use, the one in loadVideoReward
        // and the one in loadVideo. Either dialog returning leads here to a fresh reward video
        // with a new random ad, whatever resultCode and data hold.
        if (requestCode == 200) {


            loadVideoReward(activity);
        }

    }

    /**
     * Start interstitial ad
     *
     * @param activity
     * @param ms       ad data
     */
    public static void showInterstitial(final Activity activity, TaltetraAds ms) {


        // The ad is passed as the "taltetraAds" extra. The overload without it leaves the extra
        // absent, so the ad screen picks a random ad.
        Intent intent = new Intent(activity, TaltetraAdsActivity.class);
        // The ad screen reads "screen" to know which kind of ad to build.
        intent.putExtra("screen", INTERSTITIAL);
        intent.putExtra("taltetraAds", ms);
        activity.startActivity(intent);


    }

    /**
     * Start interstitial ad
     *
     * @param activity
     */
    public static void showInterstitial(final Activity activity) {

        // Without the "taltetraAds" extra the ad screen has no preset ad to read.
        Intent intent = new Intent(activity, TaltetraAdsActivity.class);
        intent.putExtra("screen", INTERSTITIAL);
        activity.startActivity(intent);

    }

    /**
     * Started for a result under request code 800; loadVideoReward is the step that sets RESULT_OK
     * with the ad as the "taltetraAds" extra when the video ends. The runnable argument is not
     * read by this method.
     */
    public static void showRewardVideo(Activity activity, final Runnable runnable) {


        Intent intent = new Intent(activity, TaltetraAdsActivity.class);
        intent.putExtra("screen", VIDEO_REWARD);
        // startActivityForResult is what lets the ad screen's result reach the caller's
        // onActivityResult.
        activity.startActivityForResult(intent, 800);

    }

    /**
     * Builds the ad list on the first call and stores it in ads; later calls return that same
     * array, so every caller shares the same objects. It is not synchronized, so the first call
     * should come from a single thread.
     */
    public static TaltetraAds[] getAds() {

        if (ads == null) {

            // Each entry is built from seven strings, read back through getName, getDescription,
            // getActionText, getImage, getLogo, getPackageName and getYTid.
            TaltetraAds ms0 = new TaltetraAds(
                    "backup 24/7",
                    "Backup 24/7 - Better safe than sorry...",
                    "download",
                    "https://cdn.pixabay.com/photo/2014/02/13/07/28/security-265130_1280.jpg",
                    "https://lh3.googleusercontent.com/WLQXSn0BLaCdHOirup9wC8QHqHJf0vOqA352OZIBfZLaUO7Fg8iwnStkJfPJyLuoLgw=w300",
                    "taltetra.backup247",
                    "gflh2mF2mNs"
            );
            TaltetraAds ms = new TaltetraAds(
                    "VuiT - Movies & TV",
                    "VuiT - See what you're going to watch",
                    "download",
                    "https://cdn.pixabay.com/photo/2015/12/09/17/12/popcorn-1085072_1280.jpg",
                    "https://lh3.googleusercontent.com/BCI9ukeLNXPjpqREXAqjsZVNgd3pc0V8HqMB2OPgFtYtdQ3dS9pQBJEp5bf2yo2z6Uie=w300",
                    "taltetra.ViuT",
                    "Rxb_aipKGgE"
            );
            TaltetraAds ms1 = new TaltetraAds(
                    "Fake GPS",
                    "Fake Gps Location",
                    "download",
                    "https://cdn.pixabay.com/photo/2017/06/09/09/27/destination-2386255_1280.jpg",
                    "http://dl1.cbsistatic.com/i/r/2016/09/08/66917176-bfbd-4086-96ae-ef178aee1340/thumbnail/64x64/679d4bc52a6314ea4d4cb15aadd46d28/imgingest-3676704393031985978.png",
                    "taltetra.com.fakegpslocation",
                    "niP3DGKddKk"
            );
            TaltetraAds ms2 = new TaltetraAds(
                    "Silent Manager",
                    "Because sometimes it is important to break the silence",
                    "download",
                    "https://cdn.pixabay.com/photo/2017/08/15/12/49/meditation-2643790_1280.jpg",
                    "http://dl1.cbsistatic.com/i/r/2017/02/20/8125e2ae-4c06-43b1-950e-17334c07d70a/thumbnail/64x64/c0a45ebcf7cb90902bd5e04f5d02214a/imgingest-4701884698255592850.png",
                    "taltetra.silentmanager",
                    "U73QMYxH28w"
            );
            TaltetraAds ms3 = new TaltetraAds(
                    "Horoscope mApp",
                    "Horoscope mApp - What the stars have in store for you?",
                    "download",
                    "https://cdn.pixabay.com/photo/2015/10/17/19/30/astrology-993127_1280.jpg",
                    "https://lh3.googleusercontent.com/7oR3iJH4UStFy_SgBw-KDaiwmk5QZBn5v5eRDN8Y3plHl87k1ZV82TprYeUMvcEgag=w300",
                    "taltetra.horoscope",
                    "jDkt7ja-bUo"
            );

            TaltetraAds ms4 = new TaltetraAds(
                    "MyCal Sports",
                    "MyCal Sports - Sports Calendar and reminder .  Global events schedule.",
                    "download",
                    "https://cdn.pixabay.com/photo/2017/06/21/21/00/calendar-2428560_1280.jpg",
                    "https://lh3.googleusercontent.com/5sjQv4zuAdhasRaKVMrn0U10pR3Xkoi0QPl5gNQY3-DuW8Nu7Fkq6k8IRdlRKiZ_K1A6=w300",
                    "taltetra.mycalsports",
                    "pDxVpznjIgw"
            );
            TaltetraAds ms5 = new TaltetraAds(
                    "iThere",
                    "If you don't know where you're are, how will you Know if you've got There?",
                    "download",
                    "https://cdn.pixabay.com/photo/2015/07/15/11/52/map-846083_1280.jpg",
                    "https://lh3.googleusercontent.com/xg9a2Im7erFFstwv58EVZ2A8JcxcxX1Tjx-GjHghok2WPzIjLe_uiq5VLz54SLQ-EA=w300",
                    "taltetra.com.ithere",
                    "13NegMy_gfE"
            );
            TaltetraAds ms6 = new TaltetraAds(
                    ".media",
                    "Getting social with visual",
                    "download",
                    "https://cdn.pixabay.com/photo/2014/08/24/19/01/mobile-phone-426559_1280.jpg",
                    "https://lh3.googleusercontent.com/aCwsBOwURZKBrQBmHkOrwxoWIsyYqvCdbVPQZlj0A1aSevgWLwGqfpQBQbj6xP512Q=w300",
                    "taltetra.media",
                    "Xoo2BqWszhs"
            );

            TaltetraAds ms7 = new TaltetraAds(
                    "CALLector",
                    "CALLector - Automatically record and save your calls",
                    "download",
                    "https://cdn.pixabay.com/photo/2013/07/13/10/35/compact-cassette-157537_1280.png",
                    "https://lh3.googleusercontent.com/jfKJjCzWfj88-SlOrRWoCQMisHRMLqFUO4MIZTzjXfnYKZhLthIOIE9XNXxozMkUW4Y=w300",
                    "taltetra.callector",
                    "9WJifEkoFMM"
            );

            TaltetraAds ms8 = new TaltetraAds(
                    "Future SMS",
                    "Scheduled SMS - You write it now -  we will send it later",
                    "download",
                    "https://cdn.pixabay.com/photo/2015/02/02/11/09/office-620822_1280.jpg",
                    "https://lh3.googleusercontent.com/WM5Lp4h0bCuB3dc9qMUCzNsTkeZGIQ999VkiIHZssqqJIX-aZnlUaXsJg6DbdkfxS6v1=w300",
                    "taltetra.futuresms",
                    "89LA_vqXYxY"
            );
            TaltetraAds ms9 = new TaltetraAds(
                    "Video Lab",
                    "Create, edit and share your videos with Video Lab.",
                    "download",
                    "https://cdn.pixabay.com/photo/2015/01/14/02/36/video-598713_1280.jpg",
                    "https://lh3.googleusercontent.com/UmOkjFw4gry9NV8vxtGRKqe62BEBmfKjKPodCoVkn3kXd22vIiO4U8pfC-Mwj0PM0g=w300",
                    "taltetra.videoeditor",
                    "Ca-FlyQnzP8"
            );
            TaltetraAds ms10 = new TaltetraAds(
                    "Word mapp",
                    "word search puzzle game",
                    "download",
                    "https://cdn.pixabay.com/photo/2017/06/06/19/39/scrabble-2378253_1280.jpg",
                    "https://lh3.googleusercontent.com/BCBRp4LFICNT_UrUonIT-oOMqtiqB8E1lT1rbirWcUKpIZQ5FNQW1wG78PhLbCusVVXH=w300",
                    "taltetra.wordmapp",
                    "e_bnPvZVjBU"
            );
            TaltetraAds ms11 = new TaltetraAds(
                    "Emoji Search",
                    "moji Search  - The ultimate brain training game",
                    "download",
                    "https://cdn.pixabay.com/photo/2015/11/13/10/07/smiley-1041796_1280.jpg",
                    "https://lh3.googleusercontent.com/UB5a8qPFoYonW8BT_zJiwtTEZVoVuWFwEzo4bvj0NrrKg3SCSdzIaBCmhDNI8M1lOq8=w300",
                    "taltetra.emojisearch",
                    "RJRIDqXX29k"
            );
            TaltetraAds ms12 = new TaltetraAds(
                    "Space Live",
                    "Space Live - The App which takes you",
                    "download",
                    "https://cdn.pixabay.com/photo/2014/12/27/16/38/planet-581239_1280.jpg",
                    "https://lh3.googleusercontent.com/Gxo14LQi1xNflrIgwVOZsUat6rL6gkVEdEiZ-kcuwCPXxCurTyK9DVcBR_wtwUFNKaw=w300",
                    "taltetra.spacelive",
                    "ztHbGWrWfnQ"
            );
            TaltetraAds ms13 = new TaltetraAds(
                    "Anti-theft Inc.",
                    "The app that will protect you and your phone",
                    "download",
                    "https://cdn.pixabay.com/photo/2016/11/01/22/47/castle-1789929_1280.jpg",
                    "https://lh3.googleusercontent.com/wWt0x5_s2Fbyl686MmuQnAK4ZKEua7R07e3cwR86tn2BCx-Qkc8tfwNb9roSLl3khrPM=w300",
                    "taltetra.antitheftinc",
                    "wk3taRlMic4"
            );
            TaltetraAds ms14 = new TaltetraAds(
                    "Nearby Mapp",
                    "Nearby Mapp  - your local friend",
                    "download",
                    "https://cdn.pixabay.com/photo/2016/07/11/20/34/lost-places-1510592_1280.jpg",
                    "https://lh3.googleusercontent.com/HERqsbmb4fufeol9DpW6rWqchxycKLSnsIYMJlyGJ9AL5yHJ4U_BO6CgSuFHtPx3Ng=w300",
                    "taltetra.nearbymapp",
                    "Mwf0fgn2OGQ"
            );
            TaltetraAds ms15 = new TaltetraAds(
                    "Freestreet Games",
                    "Freestreet Games - Free Online Games for all kids",
                    "download",
                    "https://cdn.pixabay.com/photo/2016/01/29/01/05/magic-cube-1167224_1280.jpg",
                    "https://lh3.googleusercontent.com/WLwtZ3X5mIG0omJtyUYZysoS1lHNcm35XYBUDeFGuLnbfElcssdfK6E_BRdp9gPfqBI=w300",
                    "taltetra.freestreet",
                    "xacqQbvVlFU"
            );

            // The 18 entries appear in this order: the inline entry, then ms15 down to ms3, then
            // ms0, ms, ms1 and ms2. getNextAds walks this order, while getNextRandomAds ignores
            // it.
            ads = new TaltetraAds[]{
                    new TaltetraAds(
                            "Undercover-app",
                            "Record Video without anyone knowing",
                            "download",
                            "https://cdn.pixabay.com/photo/2014/12/20/09/27/sunglasses-573774_1280.jpg",
                            "https://lh3.googleusercontent.com/K0fu01Q7z1lKLxebtvYDk6ztwFyK2Wj4rboFogMG3CGYbgbzy5suP0La36HY_sLTFgI=w300",
                            "taltetra.udercovapp",
                            "U2uJwAJh64U"
                    ),
                    ms15,
                    ms14,

                    ms13,

                    ms12,

                    ms11,
                    ms10,
                    ms9,
                    ms8,
                    ms7,
                    ms6,
                    ms5,
                    ms4,
                    ms3,
                    ms0,
                    ms,
                    ms1,
                    ms2,
            };
        }
        // Returns the cached array; it is never null after the first call.
        return ads;

    }

    /**
     * Plays a video in a YouTubePlayerFragment inside a full-size frame with id YouTubePlayerView,
     * laid over the content view. An existing frame with that id is reused instead of creating
     * another.
     */
    public static void loadVideo(final Activity activity, String vidId) {

        final ViewGroup root = activity.findViewById(android.R.id.content);
        FrameLayout FL = root.findViewById(R.id.YouTubePlayerView);
        // No frame yet, so one is made to fill its parent and given the YouTubePlayerView id,
        // which the fragment transaction and removeScreens both look up.
        if (FL == null) {
            FL = new FrameLayout(activity);
            FL.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            FL.setId(R.id.YouTubePlayerView);
        }
        // Clears the frame's child views before the new fragment is added to it.
        FL.removeAllViews();
        // A new fragment is created on every call; vidId is loaded once it has initialized.
        YouTubePlayerFragment YPF = new YouTubePlayerFragment();

        YPF.initialize(TaltetraAdsHelper.YOUTUBE_API_KEY, new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
                if (errorReason.isUserRecoverableError()) {
                    // Request code 200 routes the dialog's return to onActivityResult, which
                    // starts a reward video rather than retrying this one.
                    errorReason.getErrorDialog(activity, 200).show();
                } else {
                    String errorMessage = String.format(
                            activity.getResources().getString(R.string.player_error),
                            errorReason.toString());
                    Toast.makeText(
                            activity,
                            errorMessage,
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                    @Override
                    public void onLoading() {

                    }

                    @Override
                    public void onLoaded(String s) {
                    }

                    @Override
                    public void onAdStarted() {

                    }

                    @Override
                    public void onVideoStarted() {


                    }

                    @Override
                    public void onVideoEnded() {
                        // Playback reaching its end removes the frame and the fragment through
                        // removeScreens.
                        removeScreens(activity);

                    }

                    @Override
                    public void onError(YouTubePlayer.ErrorReason errorReason) {
                    }
                });

                // As in loadVideoReward, a restored player keeps its own video, so vidId is loaded
                // only on a fresh start.
                if (!wasRestored) {
                    player.loadVideo(vidId);
                }
            }
        });

        try {
            final FrameLayout finalFL = FL;
            // The transaction is posted to the looper of the calling thread, so it runs after this
            // method returns, by which time the frame has been added to root and its id can be
            // found as a container.
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    activity.getFragmentManager().beginTransaction().add(finalFL.getId(),
                            YPF, "fragment").commit();
                }
            });

        } catch (Exception e) {
            // Only exceptions raised while posting are caught here; the transaction itself runs
            // later, outside this try.
            e.printStackTrace();
        }

        // When FL was found rather than created, it already has a parent and stays where it is;
        // only a newly created frame is added.
        if (FL.getParent() == null)
            root.addView(FL);
    }

    /**
     * Removes the player overlay added by loadVideo and reports whether a frame with id
     * YouTubePlayerView was found. It returns false when the frame is missing or when anything in
     * the lookup throws.
     */
    public static boolean removeScreens(final Activity activity) {
        try {
            ViewGroup vg = activity.findViewById(android.R.id.content);
            final View v = vg.findViewById(R.id.YouTubePlayerView);
            if (v != null) {
                try {
                    // The fragment is removed later, on the posted runnable, and is found through
                    // the frame's id in the fragment manager.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            activity.getFragmentManager().beginTransaction().remove(activity.getFragmentManager().findFragmentById(v.getId())).commit();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The frame leaves the view tree right away, before the posted fragment removal
                // runs.
                vg.removeView(v);
                return true;
            } else
                return false;
        } catch (Exception e) {
            // Any failure, for example a missing content view, is reported as false instead of
            // being thrown.
            return false;
        }


    }


}
