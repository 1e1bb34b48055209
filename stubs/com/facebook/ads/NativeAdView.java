// Stand-in for com.facebook.ads.NativeAdView of the Facebook Audience Network SDK (not served by
// any registry): the template sizes and render. The stand-in NativeAd never loads, so render is
// never reached with an ad; it gives an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {

    public enum Type {
        HEIGHT_120,
        HEIGHT_300
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new View(context);
    }
}
