// Stand-in for com.facebook.ads.AbstractAdListener of the Facebook Audience Network SDK (not
// served by any registry): a listener whose callbacks do nothing unless overridden.
package com.facebook.ads;

public abstract class AbstractAdListener {

    public void onError(Ad ad, AdError error) {
    }

    public void onAdLoaded(Ad ad) {
    }

    public void onAdClicked(Ad ad) {
    }

    public void onInterstitialDisplayed(Ad ad) {
    }

    public void onInterstitialDismissed(Ad ad) {
    }

    public void onLoggingImpression(Ad ad) {
    }
}
