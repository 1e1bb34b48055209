// Stand-in for com.fyber.requesters.VirtualCurrencyRequester of the Fyber SDK (offer wall service,
// not served by any registry). The service is not rebuilt: no offer can have been completed, so
// request answers onSuccess with no new coins (a delta of 0), posted on the main thread.
package com.fyber.requesters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.currency.VirtualCurrencyResponse;

public class VirtualCurrencyRequester {

    private final VirtualCurrencyCallback callback;

    private VirtualCurrencyRequester(VirtualCurrencyCallback callback) {
        this.callback = callback;
    }

    public static VirtualCurrencyRequester create(VirtualCurrencyCallback callback) {
        return new VirtualCurrencyRequester(callback);
    }

    /**
     * Flag ignored; the SDK shows the user a reward notice.
     */
    public VirtualCurrencyRequester notifyUserOnReward(boolean notifyUser) {
        return this;
    }

    public void request(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new VirtualCurrencyResponse(0));
            }
        });
    }
}
