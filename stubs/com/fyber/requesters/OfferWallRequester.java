// Stand-in for com.fyber.requesters.OfferWallRequester of the Fyber SDK (offer wall service, not
// served by any registry). The service is not rebuilt: the wall offers nothing, so request answers
// onAdNotAvailable(OFFER_WALL), posted on the main thread.
package com.fyber.requesters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.AdFormat;

public class OfferWallRequester {

    private final RequestCallback callback;

    private OfferWallRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static OfferWallRequester create(RequestCallback callback) {
        return new OfferWallRequester(callback);
    }

    public void request(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdNotAvailable(AdFormat.OFFER_WALL);
            }
        });
    }
}
