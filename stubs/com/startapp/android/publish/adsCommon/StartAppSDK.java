// Stand-in for com.startapp.android.publish.adsCommon.StartAppSDK of the StartApp SDK (not served
// by any registry). init starts nothing and contacts nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
    }
}
