/*
 * Stand-in for Google Mobile Ads' InterstitialAd (the ad network is not served here): no ad ever
 * loads, so isLoaded stays false and the screens open their next screen at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
