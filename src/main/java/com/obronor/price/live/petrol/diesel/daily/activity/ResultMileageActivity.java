/*
 * Shows the mileage and the cost per unit of distance computed by MileageCalculatorActivity,
 * together with a banner ad. onCreate finds the views. initViews then reads the "Mileage" and
 * "Cost" double extras and writes them as rounded text, and loadAdsBanner requests the banner. The
 * back and more icons behave as they do on the calculator screen.
 */
package com.obronor.price.live.petrol.diesel.daily.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obronor.price.live.petrol.diesel.daily.R;
import com.obronor.price.live.petrol.diesel.daily.share.Share;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;

public class ResultMileageActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView iv_back, iv_more;
    TextView iv_mileage, iv_costperkm;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_mileage);
        activity = this;
        findViews();
        initViews();
        loadAdsBanner();

    }

    /**
     * Must run before initViews, which sets listeners and text on the views found here.
     */
    private void findViews() {


        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_mileage = (TextView) findViewById(R.id.iv_mileage);
        iv_costperkm = (TextView) findViewById(R.id.iv_costperkm);
    }


    private void initViews() {


        iv_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        // Bundle.getDouble returns 0.0 for a missing key, so an absent extra shows as 0 rather
        // than failing.
        double mileage = extras.getDouble("Mileage");
        double cost = extras.getDouble("Cost");

        // "##.##" keeps at most two decimals and drops trailing zeros, using DecimalFormat's
        // default half-even rounding: 15.0 shows as "15 Km/Litre" and 6.6666… shows as "6.67
        // Rs/Km".
        iv_mileage.setText(new DecimalFormat("##.##").format(mileage) + " " + "Km/Litre");
        iv_costperkm.setText(new DecimalFormat("##.##").format(cost) + " " + "Rs/Km");


    }

    private void loadAdsBanner() {
        // Any exception while finding the view or while building and loading the request is caught
        // and printed, leaving the screen without a banner instead of ending the activity.
        try {
            final AdView adView;
            adView = (AdView) findViewById(R.id.adView);
            // Each addTestDevice call marks one device as a test device, so ad requests from it
            // are served as test ads.
            AdRequest request = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("E1691DF07D2BAA3BBC446A05C0D3C382")
                    .addTestDevice("41C7500B51539A9F5CB0AD3B3A41AD16")
                    .addTestDevice("646FBA6DCE0A2D59552E7E72610DE593")
                    .addTestDevice("51DA1E0EF04EE367C6F04190042028AC")
                    .addTestDevice("F9701196F3115D65D5AFA961BDCE26EE")
                    .addTestDevice("FB18274CE95D76AD79CBA10F7B5EB865")
                    .addTestDevice("DA56B91EA3FE633E629FC72947269D6C")
                    .addTestDevice("A7AECF43063412B5CCA58A5432CBB0FA")
                    .addTestDevice("786649AFBC9C50DABDBB1EF6A20E9DAA")
                    .addTestDevice("2933DBE94C1A1995A585E3CFD633477E")
                    .addTestDevice("56A97CB92682EF8B74475A240BF15B5D")
                    .addTestDevice("BE141496BC4055E2E7FB626069B35953")
                    .addTestDevice("74787213CBDC03CEFED445EF306E7E85")
                    .addTestDevice("BBC106D11EEBE0A936D497469F085C62")
                    .addTestDevice("E5C66857DC9A61C466D570475B2E8A23")
                    .addTestDevice("399E196F9A4DF7D3C04C6B894470453E")
                    .addTestDevice("AC17DF86093EDE2F327F3061ED385AEF")
                    .addTestDevice("8681FBA75C1D70011FED35F833588AAA")
                    .addTestDevice("CF1C7A56F28447E37333F91589A9E56A")
                    .addTestDevice("517048997101BE4535828AC2360582C2")
                    .addTestDevice("8B3A16A31B8D393817AD36D20B3EE170")
                    .addTestDevice("BFBCE6D6AFA583640EC661D6EEC95E11")
                    .addTestDevice("EBA06B4A59FC4CBAADE6BB3D468E9AF4")
                    .addTestDevice("CE4BF08FF7DD10A9C36F2F98AC55C13F")
                    .addTestDevice("BBC106D11EEBE0A936D497469F085C62")
                    .addTestDevice("DDC422D88ACF61BD81E9295F24402181")
                    .addTestDevice("B06AFB9BDE24C387721D9143CC3ECEF3")
                    .addTestDevice("E1691DF07D2BAA3BBC446A05C0D3C382")
                    .addTestDevice("193CC0D6677ADA1AC83B2C7B04768599")
                    .addTestDevice("EBA06B4A59FC4CBAADE6BB3D468E9AF4")
                    .addTestDevice("E5D67E48E1B253F0B325338D2FF3DB61")

                    .build();
            adView.loadAd(request);
            // The listener is attached right after loadAd. A failed load hides the banner view and
            // a successful load makes it visible, while the other callbacks only pass through to
            // the base class.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {

        // Back closes this screen through onBackPressed; the more icon calls
        // AccountRedirectActivity.get_url only while Share.is_button_click is true.
        if (view == iv_back) {
            onBackPressed();
        } else if (view == iv_more) {
            if (Share.is_button_click) {
                AccountRedirectActivity.get_url(activity);
            }

        }

    }
}
