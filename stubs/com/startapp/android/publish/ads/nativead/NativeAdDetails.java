// Stand-in for com.startapp.android.publish.ads.nativead.NativeAdDetails of the StartApp SDK (not
// served by any registry): one received native ad. The stand-in never receives one.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;

public interface NativeAdDetails {

    String getTitle();

    String getDescription();

    String getImageUrl();

    String getSecondaryImageUrl();

    String getPackacgeName();

    void sendImpression(Context context);

    void sendClick(Context context);
}
