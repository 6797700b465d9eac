/*
 * Stand-in for Google Mobile Ads' AdListener (the ad network is not served here): the callbacks
 * that the screens override, each doing nothing by default.
 */
package com.google.android.gms.ads;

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
}
