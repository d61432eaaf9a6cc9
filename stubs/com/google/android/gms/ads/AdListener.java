package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads SDK's AdListener, which is not served here. Its callbacks do nothing
 * unless a subclass overrides them.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
