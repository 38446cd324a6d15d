// Stand-in for Facebook Audience Network's AbstractAdListener.
package com.facebook.ads;

/**
 * Concrete here, while the SDK's AbstractAdListener is abstract and implements its listener
 * interfaces.
 */
public class AbstractAdListener {
    public void onError(Ad ad, AdError adError) {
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
