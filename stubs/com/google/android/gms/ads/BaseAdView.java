// Stand-in for com.google.android.gms.ads.BaseAdView of Google Mobile Ads (play-services-ads, not
// served by any registry): what AdView and NativeExpressAdView share. The ad service is not
// rebuilt: loadAd answers as a network with no ad to give, with onAdFailedToLoad(NO_FILL) posted
// on the main thread, so the caller moves on; the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {

    private AdListener adListener;
    private boolean destroyed;

    BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Unlike Google Mobile Ads, no ad size or unit id is required before loading.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && !destroyed) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** A destroyed view reports nothing more. */
    public void destroy() {
        destroyed = true;
    }
}
