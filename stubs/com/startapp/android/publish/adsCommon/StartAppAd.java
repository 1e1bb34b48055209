// Stand-in for com.startapp.android.publish.adsCommon.StartAppAd of the StartApp SDK (not served
// by any registry). There is no splash ad to turn off.
package com.startapp.android.publish.adsCommon;

public class StartAppAd {

    public static void disableSplash() {
    }
}
