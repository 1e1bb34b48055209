// Stand-in for com.startapp.android.publish.ads.nativead.NativeAdPreferences of the StartApp SDK
// (not served by any registry): the chained request settings, which the stand-in has no use for.
package com.startapp.android.publish.ads.nativead;

public class NativeAdPreferences {

    /**
     * Ignored here; the SDK applies each setting.
     */
    public NativeAdPreferences setAdsNumber(int adsNumber) {
        return this;
    }

    public NativeAdPreferences setAutoBitmapDownload(boolean autoBitmapDownload) {
        return this;
    }

    public NativeAdPreferences setPrimaryImageSize(int size) {
        return this;
    }

    public NativeAdPreferences setSecondaryImageSize(int size) {
        return this;
    }
}
