// Stand-in for com.google.android.gms.ads.AdView (banner) of Google Mobile Ads (play-services-ads,
// not served by any registry). Every request fails with no fill; see BaseAdView.
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context);
    }
}
