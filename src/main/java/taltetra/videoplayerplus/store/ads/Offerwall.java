/*
 * Runs a Fyber offer wall that earns coins, shows the coin balance in a toolbar, and reacts to new
 * earnings. start initialises the SDK and launches the offer wall with request code 1234, and
 * onActivityResult must be called from the host activity's own result handler so that this code
 * asks Fyber for the coins earned since the last check. set puts the coin toolbar into a
 * toolbar_container view, and updatePoints animates that toolbar's counter, so it relies on set
 * having run in the same activity first. The coin balance is read from and added to the shared
 * CoinsManager.
 */
package taltetra.videoplayerplus.store.ads;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.VirtualCurrencyCallback;
import com.fyber.requesters.VirtualCurrencyRequester;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.store.StoreActivity;
import taltetra.videoplayerplus.store.helpers.EventsHelper;
import taltetra.videoplayerplus.store.helpers.PixelHelper;
import taltetra.videoplayerplus.store.helpers.SubscriptionHelper;
import taltetra.videoplayerplus.store.managers.CoinsManager;

public class Offerwall {

    public static void start(final Activity activity) {
        //start the SDK
        Fyber.with(activity.getResources().getString(R.string.fyber_app_id), activity)
                .withSecurityToken(activity.getResources().getString(R.string.fyber_secret))
                .start();

        // The offer wall opens only if Fyber reports offers; no offers or a request error are only
        // logged and nothing is shown.
        OfferWallRequester.create(new RequestCallback() {
            @Override
            public void onAdAvailable(Intent intent) {
                activity.startActivityForResult(intent, 1234);
                Log.d("ASAS", "Offers are available");
            }

            @Override
            public void onAdNotAvailable(AdFormat adFormat) {
                Log.d("ASAS", "No ad available");
            }

            @Override
            public void onRequestError(RequestError requestError) {
                Log.d("ASAS", "onRequestError " + requestError);
            }
        }).request(activity);
    }

    /**
     * Other request codes are ignored, so the host activity can pass all of its results through
     * here.
     */
    public static void onActivityResult(final Activity activity, final Runnable endAction, int requestCode, int resultCode, Intent data) {
        if (requestCode == 1234) {
            VirtualCurrencyRequester.create(new VirtualCurrencyCallback() { //returns the transaction details as needed
                @Override
                public void onSuccess(VirtualCurrencyResponse virtualCurrencyResponse) {
                    // The delta is the coin change since the previous Fyber query, so repeated
                    // calls do not count the same coins twice on Fyber's side.
                    double sum = virtualCurrencyResponse.getDeltaOfCoins();
                    Log.d("ASAS", "deltaOfCoins: " + sum);
                    if (sum > 0) {
                        PixelHelper.SWD(3);
                    } else {
                        // With no new coins, the menu-on-exit is only triggered when
                        // SubscriptionHelper.needBlock says so.
                        if (SubscriptionHelper.needBlock()) {
                            StoreActivity.openMenuOnExit(activity);
                        }
                    }
                    // The cast truncates, so a delta of 2.9 adds 2 coins; a delta of zero or less
                    // is passed to addPoints too.
                    CoinsManager.get().addPoints((int) sum);
                    // endAction runs on the UI thread whatever thread delivers the callback; on
                    // either error callback it never runs.
                    activity.runOnUiThread(endAction);
                }

                @Override
                public void onError(VirtualCurrencyErrorResponse virtualCurrencyErrorResponse) {
                    Log.d("ASAS", "VCS error received - " + virtualCurrencyErrorResponse.getErrorMessage());
                }

                @Override
                public void onRequestError(RequestError requestError) {
                    Log.d("ASAS", "request error: " + requestError.getDescription());
                }
            })
                    .notifyUserOnReward(false)//toggle the notification if you want
                    .request(activity);
        }
    }

    /**
     * Replaces whatever is in toolbar_container with the coin toolbar; if the content view has no
     * toolbar_container, the resulting exception is caught and printed and nothing changes.
     */
    public static void set(final Activity activity) {
        try {
            View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            View mActionBarView = LayoutInflater.from(activity).inflate(R.layout.coins_title_toolbar, null);
            LinearLayout toolbar_container = view.findViewById(R.id.toolbar_container);
            toolbar_container.removeAllViews();
            ((TextView) mActionBarView.findViewById(R.id.sum)).setText("" + CoinsManager.get().coins);
            mActionBarView.findViewById(R.id.coin_l).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventsHelper.facebook(activity, "offerwall click");
                    Intent intent = new Intent(activity, StoreActivity.class);
                    // closeScreen asks StoreActivity to open straight on the offer wall; its
                    // result comes back with request code 9003.
                    intent.putExtra("screen", StoreActivity.Screen.OFFERWALL);
                    intent.putExtra("closeScreen", true);
                    activity.startActivityForResult(intent, 9003);
                }
            });
            toolbar_container.addView(mActionBarView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the sum view that set placed in the toolbar; if set never ran there, the lookup fails
     * and the exception is only printed.
     */
    public static void updatePoints(final Activity activity) {
        Log.w("REMOVEME", "PUZZLE_RESULT: updatePoints");
        try {
            View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            LinearLayout toolbar_container = view.findViewById(R.id.toolbar_container);
            TextView coin_i = toolbar_container.findViewById(R.id.sum);

            startCountAnimation(coin_i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void startCountAnimation(final TextView coin_i) {
        // Counts from 0 up to the current balance over one second, e.g. 0 to 150 in 1000 ms,
        // rather than from the previous value.
        ValueAnimator animator = ValueAnimator.ofInt(0, CoinsManager.get().coins);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (coin_i != null) {
                    coin_i.setText((animation.getAnimatedValue()).toString());
                }
            }
        });
        animator.start();
    }
}
