package com.obronor.price.live.petrol.diesel.daily.share;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The application: sets up the Facebook SDK, which the notification receivers take their
 * context from, and holds the interstitial ad that the screens show between them.
 */
public class MainApplication extends Application {
    private static MainApplication instance;
    public InterstitialAd mInterstitialAd;
    public AdRequest ins_adRequest;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FacebookSdk.sdkInitialize(getApplicationContext());
        LoadAds();
    }

    /** Starts loading a new interstitial. */
    public void LoadAds() {
        mInterstitialAd = new InterstitialAd(this);
        ins_adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(ins_adRequest);
    }

    public boolean isLoaded() {
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    /**
     * Shows the interstitial when one is loaded, and says whether it did; the caller then opens
     * its next screen when the ad closes.
     */
    public boolean requestNewInterstitial() {
        if (isLoaded()) {
            mInterstitialAd.show();
            return true;
        }
        return false;
    }
}
