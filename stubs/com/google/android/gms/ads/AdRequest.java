// Stand-in for com.google.android.gms.ads.AdRequest and its Builder of Google Mobile Ads
// (play-services-ads, not served by any registry). Carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    /** The error code a request gets when the network has no ad to give. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
