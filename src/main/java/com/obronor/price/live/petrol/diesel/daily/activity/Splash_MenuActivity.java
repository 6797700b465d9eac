/*
 * Shows the main menu screen full screen and sends taps on four menu tiles to other screens. On
 * creation it stores the display size in static Share fields, resets two stored preferences, and
 * binds the views. It then uses Share.is_button_click to decide whether the app center tile and
 * the native ad image are active. The CNG/LPG tile may wait for an interstitial ad to close before
 * navigating. The isInForeGround flag, kept by the lifecycle methods, stops that deferred
 * navigation while the screen is not visible.
 */
package com.obronor.price.live.petrol.diesel.daily.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.obronor.price.live.petrol.diesel.daily.R;
import com.obronor.price.live.petrol.diesel.daily.share.MainApplication;
import com.obronor.price.live.petrol.diesel.daily.share.Share;
import com.obronor.price.live.petrol.diesel.daily.share.SharedPrefs;
import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

@SuppressWarnings("all")
public class Splash_MenuActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Menu tiles. onClick tells them apart by comparing the clicked view's reference with each
     * field.
     */
    RelativeLayout iv_daily_prices, iv_setting, iv_cnglpg_gas, ic_appcenter;
    Activity activity;
    private FirebaseAnalytics mFirebaseAnalytics;

    private ImageView iv_ntvads, iv_logo;
    /**
     * Set true in onResume and false in onStop and onDestroy. The interstitial close callback
     * reads it so the next screen opens only while this activity is visible.
     */
    private boolean isInForeGround = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash__menu);

        activity = Splash_MenuActivity.this;

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Display display = getWindow().getWindowManager().getDefaultDisplay();

        // These are static fields, so the values outlive this activity and are overwritten each
        // time it is created.
        Share.screenHeight = display.getHeight();
        Share.screenWidth = display.getWidth();
        // Both preference writes run on every creation: the flag is set back to the string "false"
        // and the stored key is removed.
        SharedPrefs.save(activity, "showface", "false");
        SharedPrefs.removeKey(activity, "background_image");
        // findViews must run before initViews and before the check below, because both use the
        // view fields it assigns.
        findViews();
        initViews();
        Log.e("Share.is_button_click", "--> " + Share.is_button_click);
        // A disabled tile delivers no clicks, so when the flag is false the app center branch of
        // onClick cannot run and the ad image is hidden.
        if (Share.is_button_click == false) {
            ic_appcenter.setEnabled(false);
            iv_ntvads.setVisibility(View.GONE);
        } else {
            ic_appcenter.setEnabled(true);
            iv_ntvads.setVisibility(View.VISIBLE);
        }
    }

    private void findViews() {
        iv_daily_prices = (RelativeLayout) findViewById(R.id.iv_daily_prices);
        iv_setting = (RelativeLayout) findViewById(R.id.iv_setting);
        iv_cnglpg_gas = (RelativeLayout) findViewById(R.id.iv_cnglpg_gas);
        ic_appcenter = (RelativeLayout) findViewById(R.id.iv_appcenter);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        iv_ntvads = (ImageView) findViewById(R.id.iv_ntvads);
    }

    private void initViews() {
        // The image at Share.ntv_img is loaded at 300 by 300 pixels into the ad view, even when
        // that view is hidden afterwards.
        Glide.with(this).load(Share.ntv_img).override(300, 300).into(iv_ntvads);

        iv_ntvads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Share.ntv_inglink in whatever app handles ACTION_VIEW for that URI.
                // NEW_TASK starts it in its own task.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Share.ntv_inglink));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // All four tiles share this activity's onClick, which branches on the clicked view.
        iv_daily_prices.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        iv_cnglpg_gas.setOnClickListener(this);
        ic_appcenter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v == iv_daily_prices) {
            Intent i = new Intent(activity, DailyFuelPricesActivity.class);
            startActivity(i);


        } else if (v == iv_setting) {
            Intent i = new Intent(activity, SettingActivity.class);
            startActivity(i);
        } else if (v == iv_cnglpg_gas) {
            // When requestNewInterstitial returns false, the CNG/LPG screen opens at once. When it
            // returns true, that screen opens only from the ad's close callback below.
            if (!MainApplication.getInstance().requestNewInterstitial()) {
                Intent i = new Intent(activity, Cng_LpgActivity.class);
                startActivity(i);
            } else {
                MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // If the ad closes while this activity is stopped, nothing opens and this
                        // listener stays attached to the ad.
                        if (isInForeGround == true) {
                            // The listener, ad and request held by MainApplication are cleared
                            // before LoadAds runs, and only then does the screen open.
                            MainApplication.getInstance().mInterstitialAd.setAdListener(null);
                            MainApplication.getInstance().mInterstitialAd = null;
                            MainApplication.getInstance().ins_adRequest = null;
                            MainApplication.getInstance().LoadAds();
                            Intent i = new Intent(activity, Cng_LpgActivity.class);
                            startActivity(i);

                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                });
            }
        } else if (v == ic_appcenter) {
            // The app center opens only when at least one of the two static Share lists holds
            // data. Otherwise the tap is only logged.
            if (Share.al_app_center_data.size() > 0 ||
                    Share.al_app_center_home_data.size() > 0) {

                Intent go2appcenter = new Intent(this, HomePageActivity.class);
                // With CLEAR_TOP and finish(), this menu leaves the back stack once the app center
                // starts.
                go2appcenter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(go2appcenter);
                finish();
            } else {
                Log.e("TAG", "");

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInForeGround = true;
        // Ads are requested again on each resume unless MainApplication reports one already
        // loaded.
        if (!MainApplication.getInstance().isLoaded()) {
            MainApplication.getInstance().LoadAds();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInForeGround = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isInForeGround = false;
    }
}
