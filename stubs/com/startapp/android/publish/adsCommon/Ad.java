// Stand-in for com.startapp.android.publish.adsCommon.Ad of the StartApp SDK (not served by any
// registry): the ad handed to an AdEventListener, with the reason it failed.
package com.startapp.android.publish.adsCommon;

public abstract class Ad {

    protected String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
