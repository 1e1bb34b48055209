// Stand-in for com.startapp.android.publish.adsCommon.adListeners.AdEventListener of the StartApp
// SDK (not served by any registry): the result of an ad request.
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

public interface AdEventListener {

    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
