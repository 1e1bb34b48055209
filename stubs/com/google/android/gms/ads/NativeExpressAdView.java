// Stand-in for com.google.android.gms.ads.NativeExpressAdView of Google Mobile Ads
// (play-services-ads; the versions that had it are not served by any registry). Every request
// fails with no fill; see BaseAdView.
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends BaseAdView {

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void resume() {
    }

    public void pause() {
    }
}
