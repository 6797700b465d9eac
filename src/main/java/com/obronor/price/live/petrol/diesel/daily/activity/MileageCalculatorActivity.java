/*
 * Collects two odometer readings, the litres used and a cost per litre, checks them, and computes
 * the distance per litre and the cost per unit of distance. onClick runs the checks in order and
 * stops at the first failing field, setting an error on it and focusing it. When all checks pass,
 * the results go to ResultMileageActivity as the "Mileage" and "Cost" extras. They go at once or
 * only after a shared interstitial ad is closed, depending on what MainApplication reports.
 * onResume clears every field, so the form is empty each time the screen comes back.
 */
package com.obronor.price.live.petrol.diesel.daily.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obronor.price.live.petrol.diesel.daily.R;
import com.obronor.price.live.petrol.diesel.daily.share.MainApplication;
import com.obronor.price.live.petrol.diesel.daily.share.Share;
import com.google.android.gms.ads.AdListener;

public class MileageCalculatorActivity extends AppCompatActivity implements View.OnClickListener {


    LinearLayout iv_calculate;
    ImageView iv_back, iv_more;
    EditText iv_editstart, iv_editstop, iv_liters, iv_costperliters;
    Activity activity;
    /**
     * True from onResume until onStop or onDestroy; the ad-closed callback opens the result screen
     * only while it is true.
     */
    private boolean isInForeGround = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mileage_calculator);

        activity = this;
        findViews();
        initViews();

    }

    private void findViews() {


        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_editstart = (EditText) findViewById(R.id.iv_editstart);
        iv_editstop = (EditText) findViewById(R.id.iv_editstop);
        iv_liters = (EditText) findViewById(R.id.iv_liters);
        iv_costperliters = (EditText) findViewById(R.id.iv_costperliters);
        iv_calculate = (LinearLayout) findViewById(R.id.iv_calculate);

    }


    /**
     * Registers this activity as the click handler for the three views; findViews must run first,
     * or these fields would still be null.
     */
    private void initViews() {


        iv_calculate.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view == iv_calculate) {
            // Empty fields are caught here before any parsing, in field order, so only the first
            // empty field is flagged on each tap.
            if (iv_editstart.getText().toString().equals("")) {
                iv_editstart.setError("Please enter start km");
                iv_editstart.requestFocus();
            } else if (iv_editstop.getText().toString().equals("")) {
                iv_editstop.setError("Please enter stop km");
                iv_editstop.requestFocus();
            } else if (iv_editstop.getText().toString().equals("")) {
                iv_editstop.setError("Please enter stop km");
                iv_editstop.requestFocus();
            } else if (iv_liters.getText().toString().equals("")) {
                iv_liters.setError("Please enter litres");
                iv_liters.requestFocus();
            } else if (iv_costperliters.getText().toString().equals("")) {
                iv_costperliters.setError("Please enter cost");
                iv_costperliters.requestFocus();
            } else {

                // Each value is parsed as a double, so 4.8 litres counts as 4.8. A field that holds
                // no number, such as a lone ".", counts as 0, which the zero checks below reject.
                double startodo = number(iv_editstart);
                double stopodo = number(iv_editstop);
                double liters = number(iv_liters);
                double cost = number(iv_costperliters);

                // Equal readings fail this check too, since they give no distance to divide.
                if (startodo >= stopodo) {
                    iv_editstop.setError("stop km is greater then start km");
                    iv_editstop.requestFocus();
                } else if (startodo == 0) {
                    iv_editstart.setError("please enter valid km");
                    iv_editstart.requestFocus();
                } else if (stopodo == 0) {
                    iv_editstop.setError("please enter valid km");
                    iv_editstop.requestFocus();
                } else if (liters == 0) {
                    iv_liters.setError("please enter valid litres");
                    iv_liters.requestFocus();
                } else if (cost == 0) {
                    iv_costperliters.setError("please enter valid cost");
                    iv_costperliters.requestFocus();
                } else {

                    double dist = stopodo - startodo;
                    // Declared final so the ad listener below can capture both values. For
                    // example, start 1000, stop 1450, 30 litres and cost 100 give dist 450,
                    // mileage 450 / 30 = 15 and perkm 100 / 15 ≈ 6.67.
                    final double mileage, perkm;
                    mileage = dist / liters;
                    perkm = cost / mileage;

                    Log.e("TAG", "dist:---> " + dist);
                    Log.e("TAG", "mileage:---> " + mileage);

                    Log.e("TAG", "perkm:---> " + perkm);
                    // When requestNewInterstitial returns false, the result screen opens at once;
                    // otherwise it opens only from the close callback set here.
                    if (!MainApplication.getInstance().requestNewInterstitial()) {
                        Intent intent = new Intent(activity, ResultMileageActivity.class);
                        intent.putExtra("Mileage", mileage);
                        intent.putExtra("Cost", perkm);

                        startActivity(intent);
                    } else {
                        MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                // If the ad closes after this screen has stopped, nothing happens
                                // and no result screen opens.
                                if (isInForeGround) {
                                    // The listener, the shared ad and its request are cleared and
                                    // LoadAds is called before the result opens, so a fresh ad is
                                    // prepared for the next calculation.
                                    MainApplication.getInstance().mInterstitialAd.setAdListener(null);
                                    MainApplication.getInstance().mInterstitialAd = null;
                                    MainApplication.getInstance().ins_adRequest = null;
                                    MainApplication.getInstance().LoadAds();
                                    Intent intent = new Intent(activity, ResultMileageActivity.class);
                                    intent.putExtra("Mileage", mileage);
                                    intent.putExtra("Cost", perkm);

                                    startActivity(intent);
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


                }


            }

        } else if (view == iv_back) {
            onBackPressed();
        } else if (view == iv_more) {
            if (Share.is_button_click) {
                AccountRedirectActivity.get_url(activity);
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        isInForeGround = true;
        // Ads are loaded only when the shared application reports none loaded, so returning to
        // this screen does not start a second load.
        if (!MainApplication.getInstance().isLoaded())
            MainApplication.getInstance().LoadAds();
        // Clearing the fields here means a user who comes back from the result screen starts over
        // with an empty form.
        iv_editstart.setText("");
        iv_editstop.setText("");
        iv_liters.setText("");
        iv_costperliters.setText("");
        iv_editstart.requestFocus();


    }

    @Override
    public void onBackPressed() {
        // finish() after super.onBackPressed() closes the screen; the back icon uses this same
        // path.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInForeGround = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the flag on stop keeps the ad callback from opening the result screen while
        // another screen or app is in front.
        isInForeGround = false;
    }

    /** The field's number, or 0 when its text is not a number. */
    private static double number(EditText field) {
        try {
            // Double.parseDouble trims surrounding spaces and accepts forms such as "1e3", so that
            // kind of text gives a number rather than 0.
            return Double.parseDouble(field.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
