// Stand-in for com.facebook.ads.NativeAd of the Facebook Audience Network SDK (not served by any
// registry). The ad service is not rebuilt: loadAd answers as a network with no ad to give, with
// onError(NO_FILL) posted on the main thread, so the caller moves on to its next network.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {

    private AbstractAdListener listener;

    /**
     * Placement id unused; the SDK loads ads for it.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AbstractAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }
}
