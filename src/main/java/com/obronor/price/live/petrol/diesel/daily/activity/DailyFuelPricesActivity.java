/*
 * Shows the saved city's petrol and diesel prices and sends each tap to the history, chart, city
 * selection, mileage calculator, nearby-station map or menu redirect. On each resume the city,
 * prices and a stored yyyyMMdd day are read from TinyDB into the static Share fields and the text
 * views. When a city is saved and the stored day is earlier than today, LoadState fetches seven
 * days of prices for the saved state code in the background. It stores the rows and a
 * deduplicated, sorted list of city names, then takes the saved city's petrol and diesel prices
 * from a pair of adjacent rows that share a company. The history and chart taps go through the
 * shared interstitial ad when one is ready, and open their screen only after the ad closes while
 * this activity is in the foreground.
 */
package com.obronor.price.live.petrol.diesel.daily.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obronor.price.live.petrol.diesel.daily.R;
import com.obronor.price.live.petrol.diesel.daily.model.CityModel;
import com.obronor.price.live.petrol.diesel.daily.share.GPSTracker;
import com.obronor.price.live.petrol.diesel.daily.share.MainApplication;
import com.obronor.price.live.petrol.diesel.daily.share.NetworkManager;
import com.obronor.price.live.petrol.diesel.daily.share.Share;
import com.obronor.price.live.petrol.diesel.daily.share.SharedPrefs;
import com.obronor.price.live.petrol.diesel.daily.share.TinyDB;
import com.obronor.price.live.petrol.diesel.daily.webservices.Webservice;
import com.google.android.gms.ads.AdListener;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyFuelPricesActivity extends AppCompatActivity implements  View.OnClickListener {
    ImageView img_more_day_price;
    Activity activity;
    TinyDB tinyDB;
    /**
     * Static fields, reassigned in findViews on every onCreate, so they refer to the views of the
     * most recently created instance.
     */
    public static TextView txt_cityname,txt_petrol_price,txt_diesel_price;
    LinearLayout ll_price,ll_price_de;
    LinearLayout iv_addyoutcity,iv_nearpetrolstn,iv_fuelchart,iv_mileagecalc;
    LinearLayout ll_prograss,ll_prograss_de;
    ImageView iv_more,iv_back;
    /**
     * Set true in onResume and false in onStop and onDestroy; the ad-close callbacks check it, so
     * a screen is started only while this activity is visible.
     */
    private boolean isInForeGround = false;
    /**
     * Price rows for the state, filled by LoadState and reloaded from TinyDB under
     * Share.key_fuellist after a fetch and in the later-stored-day branch of onResume.
     */
    ArrayList<CityModel> cityModelArrayList;
    /**
     * City names gathered while parsing; onPostExecute deduplicates and sorts them before storing
     * them under Share.key_cur_cityname.
     */
    ArrayList<String> cItyCodeModelArrayList;
    /**
     * Rows of the full list whose city equals the stored "savecity", rebuilt in each
     * onPostExecute.
     */
    ArrayList<CityModel> cur_cityModelArrayList;
    /**
     * Replaced with a new tracker on each nearby-station tap.
     */
    GPSTracker gps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists are created before any view work, so LoadState and onResume always find them
        // non-null.
        cityModelArrayList=new ArrayList<>();
        cItyCodeModelArrayList=new ArrayList<>();
        cur_cityModelArrayList=new ArrayList<>();
        setContentView(R.layout.activity_daily_fuel_prices);
        activity = this;
        tinyDB=new TinyDB(this);
        // findViews must run before initViews, because initViews sets listeners on the fields that
        // findViews assigns; in the other order every setOnClickListener call would hit null.
        findViews();
        initViews();

    }
    private void findViews() {
        ll_prograss=(LinearLayout)findViewById(R.id.ll_prograss);
        ll_prograss_de=(LinearLayout)findViewById(R.id.ll_prograss_de);
        img_more_day_price=(ImageView)findViewById(R.id.img_more_day_price);
        ll_price=(LinearLayout)findViewById(R.id.ll_price);
        ll_price_de=(LinearLayout)findViewById(R.id.ll_price_de);
        iv_more=(ImageView) findViewById(R.id.iv_more);
        iv_back=(ImageView)findViewById(R.id.iv_back);
        txt_cityname=(TextView)findViewById(R.id.txt_cityname);
        txt_petrol_price=(TextView)findViewById(R.id.txt_petrol_price);
        txt_diesel_price=(TextView)findViewById(R.id.txt_diesel_price);
        iv_addyoutcity=(LinearLayout)findViewById(R.id.iv_addyoutcity);
        iv_nearpetrolstn=(LinearLayout)findViewById(R.id.iv_nearpetrolstn);
        iv_fuelchart=(LinearLayout)findViewById(R.id.iv_fuelchart);
        iv_mileagecalc=(LinearLayout)findViewById(R.id.iv_mileagecalc);
    }
    private void initViews()
    {
        img_more_day_price.setOnClickListener(this);
        iv_addyoutcity.setOnClickListener(this);
        iv_nearpetrolstn.setOnClickListener(this);
        iv_fuelchart.setOnClickListener(this);
        iv_mileagecalc.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }
    /**
     * Builds a two-button dialog: Settings opens the system location settings through the
     * activity, and Cancel only dismisses the dialog.
     */
    public void showSettingsAlert(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle("GPS is settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        if(v==img_more_day_price)
        {
            // When requestNewInterstitial returns false the history screen opens at once;
            // otherwise it opens only from the listener's onAdClosed below.
            if(!MainApplication.getInstance().requestNewInterstitial()) {
                Intent i = new Intent(activity, HistoryActivity.class);
                startActivity(i);
            }
            else {
                MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Outside the foreground the closed ad leads nowhere. Inside it, the
                        // listener and the shared ad fields are cleared and LoadAds is called
                        // before the history screen starts, so this listener cannot fire again for
                        // the same ad.
                        if(isInForeGround) {
                            MainApplication.getInstance().mInterstitialAd.setAdListener(null);
                            MainApplication.getInstance().mInterstitialAd = null;
                            MainApplication.getInstance().ins_adRequest = null;
                            MainApplication.getInstance().LoadAds();
                            Intent i = new Intent(activity, HistoryActivity.class);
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

        }
        else if(v==iv_more)
        {
            // The redirect runs only while Share.is_button_click is true; otherwise the tap is
            // ignored.
            if (Share.is_button_click) {
                AccountRedirectActivity.get_url(activity);
            }
        }
        else if(v==iv_back)
        {
            onBackPressed();
        }
        else if(v==iv_addyoutcity)
        {
            Intent i=new Intent(activity,SelectStateActivity.class);
            startActivity(i);
        }
        else if(v==iv_nearpetrolstn)
        {
            gps = new GPSTracker(activity);
            // canGetLocation chooses between opening a map search for nearby stations and sending
            // the user to the location settings.
            if (gps.canGetLocation())
            {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.google.co.in/maps/search/nearby Patrol station"));
                    // The first attempt targets the Maps app's activity by explicit class name. If
                    // that activity is missing, the catch sends the same search URI to any
                    // handler. If nothing handles it either, a non-cancelable dialog asks the user
                    // to enable Google Maps.
                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    startActivity(intent);
                }
                catch (ActivityNotFoundException a)
                {
                    try {
                    a.printStackTrace();
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.google.co.in/maps/search/nearby Patrol station"));
                    startActivity(intent);
                    }
                    catch (ActivityNotFoundException aa)
                    {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                this);

                        alertDialogBuilder.setTitle("Daily Fuel Prices");
                        alertDialogBuilder
                                .setMessage("Please Enable Google Map")
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,int id) {
                                                dialog.dismiss();
                                            }
                                        });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }
            }
            else
            {
                // With no location, the system location settings open directly instead of through
                // showSettingsAlert.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        }
        else if(v==iv_fuelchart)
        {
            // "Add Your City" is the default that onResume reads for "savecitystate", so this text
            // means no city has been saved yet.
            if(Share.current_fuel_city.equalsIgnoreCase("Add Your City"))
            {
                Toast.makeText(activity,"Please select city first for chart",Toast.LENGTH_SHORT).show();
            }
            else {
                // Same ad pattern as the history tap, but the screen opened after the ad closes is
                // ChartActivity.
                if (!MainApplication.getInstance().requestNewInterstitial()) {
                    Intent i = new Intent(activity, ChartActivity.class);
                    startActivity(i);
                } else {
                    MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            if (isInForeGround) {
                                MainApplication.getInstance().mInterstitialAd.setAdListener(null);
                                MainApplication.getInstance().mInterstitialAd = null;
                                MainApplication.getInstance().ins_adRequest = null;
                                MainApplication.getInstance().LoadAds();
                                Intent i = new Intent(activity, ChartActivity.class);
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
            }
        }
        else if(v==iv_mileagecalc)
        {
            Intent i=new Intent(activity,MileageCalculatorActivity.class);
            startActivity(i);

        }
    }

    @Override
    protected void onResume() {
        // Everything below runs on every resume, so values that other screens write to TinyDB
        // appear when the user returns here.
        super.onResume();
        isInForeGround = true;
        // LoadAds is called only when isLoaded reports false.
        if (!MainApplication.getInstance().isLoaded()) {
            MainApplication.getInstance().LoadAds();
        }
        // The defaults "00.00" and "Add Your City" are what a first run shows before any city or
        // price is stored.
        Share.current_fuel_petrol=tinyDB.getString("petrol","00.00");
        Share.current_fuel_diesel=tinyDB.getString("diesel","00.00");
        Share.current_fuel_city=tinyDB.getString("savecitystate","Add Your City");
        txt_cityname.setText(Share.current_fuel_city);
        txt_diesel_price.setText(Share.current_fuel_diesel);
        txt_petrol_price.setText(Share.current_fuel_petrol);
        if(Share.current_fuel_city.equalsIgnoreCase("Add Your City"))
        {
            // With no city the history icon is hidden and cannot be clicked; iv_fuelchart is left
            // as it is here, so the chart tap relies on the toast check in onClick.
            img_more_day_price.setVisibility(View.INVISIBLE);
            img_more_day_price.setClickable(false);

        }
        else {
            img_more_day_price.setVisibility(View.VISIBLE);
            img_more_day_price.setClickable(true);
            iv_fuelchart.setVisibility(View.VISIBLE);
            iv_fuelchart.setClickable(true);
            // Compare the last stored day (as yyyyMMdd number) with today to decide whether to refresh
            int backdate=tinyDB.getInt("datedataback");
            Date c = Calendar.getInstance().getTime();
            // The yyyyMMdd fields run from year to month to day with fixed widths, so the numeric
            // order of the parsed int matches calendar order, and eight digits fit in an int.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
            String formattedDate = df.format(c);
            tinyDB.putInt("datedataback",Integer.parseInt(formattedDate));
            // backdate is read before today's value is stored, so the comparison sees the previous
            // visit's day. A value of 0 means nothing was stored yet, and then neither branch
            // runs.
            if(backdate<Integer.parseInt(formattedDate) && backdate!=0)
            {
                if(NetworkManager.isInternetConnected(this))
                {
                    new LoadState().execute();
                }
                else
                {
                    // Offline the day keeps its old value, so a later visit today still refreshes.
                    tinyDB.putInt("datedataback",backdate);
                }
            }
            else if(backdate>Integer.parseInt(formattedDate) && backdate!=0)
            {
                // This branch runs when the stored day is later than the device's current day. The
                // stored list is reread, and only rows whose date string equals today in
                // dd-MM-yyyy form and whose city equals "savecity" are used.
                cityModelArrayList=  tinyDB.getAdListObject_CityModel(Share.key_fuellist);
                Date cc = Calendar.getInstance().getTime();
                SimpleDateFormat dff = new SimpleDateFormat("dd-MM-yyyy");
                String formattedDatecur = dff.format(cc);
                for(int i=0;i<cityModelArrayList.size();i++)
                {
                    if(cityModelArrayList.get(i).getCity().equalsIgnoreCase(tinyDB.getString("savecity")) && cityModelArrayList.get(i).getDate().equalsIgnoreCase(formattedDatecur))
                    {

                        try {
                            // The part after the first comma of "savecitystate" becomes the state.
                            // A value with no comma throws ArrayIndexOutOfBoundsException, which
                            // the catch logs, and that row then changes no price.
                            String[] separated = tinyDB.getString("savecitystate").split(",");
                            Share.current_fuel_city=tinyDB.getString("savecity")+","+separated[1];
                            // Each matching row sets petrol or diesel by its type, so with several
                            // matching rows the last row of each type wins. The text views were
                            // already filled above and are not updated again in this branch.
                            if(cityModelArrayList.get(i).getType().equalsIgnoreCase("Petrol"))
                            {
                                Share.current_fuel_petrol=cityModelArrayList.get(i).getPrice();
                                tinyDB.putString("petrol",Share.current_fuel_petrol);

                            }
                            if(cityModelArrayList.get(i).getType().equalsIgnoreCase("Diesel"))
                            {
                                Share.current_fuel_diesel=cityModelArrayList.get(i).getPrice();
                                tinyDB.putString("diesel",Share.current_fuel_diesel);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        new SharedPrefs();
        // The displayed petrol text is saved under "text_petrol" through SharedPrefs when the user
        // leaves by back.
        SharedPrefs.save(getApplicationContext(), "text_petrol", txt_petrol_price.getText().toString());
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that an ad closing after this activity is gone starts no screen.
        this.isInForeGround = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared on stop, so an ad closed while this screen is hidden opens nothing.
        this.isInForeGround = false;
    }

    /**
     * The fetch and parse run in doInBackground off the main thread, while onPreExecute and
     * onPostExecute run on the main thread, which is the only place the views are changed.
     */
    private class LoadState extends AsyncTask<Void, Void, Void> {
        String response = "",response2 = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The price rows are hidden and the progress rows shown until onPostExecute reverses
            // this.
            ll_price.setVisibility(View.GONE);
            ll_price_de.setVisibility(View.GONE);
            ll_prograss.setVisibility(View.VISIBLE);
            ll_prograss_de.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Rows from an earlier run are dropped, so only this reply is parsed and stored.
                cityModelArrayList.clear();

                // The request asks for seven days of prices for the state code stored under
                // "statesavecode". Spaces are replaced with %20 because the URL constructor does
                // not encode them.
                String temp="https://aadhaarnews-fuel-price-api-india-v1.p.mashape.com/GetPetrolDieselPriceWithState?days=7&state="+tinyDB.getString("statesavecode");
                Log.e("responseurl",temp);
                temp=temp.replaceAll(" ","%20");
                URL sourceUrl = new URL(temp);
                response = Webservice.fuelGET(sourceUrl);
                // An empty response skips parsing, so no entries are added. Any exception stops
                // the loop, and the catch drops the entries parsed before it.
                if(!response.equalsIgnoreCase(""))
                {
                    // Each element must be an object with city, company, date, price and type
                    // keys; a missing key throws JSONException, which leads to the catch.
                    JSONArray jsonArray=new JSONArray(response);
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject=(JSONObject)jsonArray.get(i);
                        CityModel cityModel=new CityModel();
                        // The id is the row's index in the reply, so ids start at 0 on each fetch.
                        cityModel.setId(i);
                        cityModel.setCity(jsonObject.getString("city"));
                        cityModel.setCompany(jsonObject.getString("company"));
                        cityModel.setDate(jsonObject.getString("date"));
                        cityModel.setPrice(jsonObject.getString("price"));
                        cityModel.setType(jsonObject.getString("type"));
                        cityModelArrayList.add(cityModel);
                        cItyCodeModelArrayList.add(jsonObject.getString("city"));
                        Collections.reverse(cItyCodeModelArrayList);

                    }
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
                // A reply that fails partway is not stored, so the last full list stays.
                cityModelArrayList.clear();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Only a non-empty result replaces the stored list; an empty or failed fetch leaves
            // the previous stored list and city names in place.
            if(cityModelArrayList.size()!=0) {
                tinyDB.putAdListObject_CityModel(Share.key_fuellist, cityModelArrayList);
                // LinkedHashSet drops repeated names and keeps the first occurrence, and the sort
                // then orders them alphabetically; for example ["Pune","Agra","Pune"] becomes
                // ["Agra","Pune"].
                LinkedHashSet<String> listToSet = new LinkedHashSet<String>(cItyCodeModelArrayList);
                ArrayList<String> listWithoutDuplicates = new ArrayList<String>(listToSet);
                Collections.sort(listWithoutDuplicates);
                cItyCodeModelArrayList.clear();
                cItyCodeModelArrayList = listWithoutDuplicates;
                Log.e("tad", String.valueOf(cItyCodeModelArrayList.size()));
                tinyDB.putListString(Share.key_cur_cityname, cItyCodeModelArrayList);
            }
            // The list is always read back from TinyDB, so after a failed fetch the matching below
            // works on the last stored list.
            cityModelArrayList=  tinyDB.getAdListObject_CityModel(Share.key_fuellist);
            cur_cityModelArrayList.clear();
            for(int j=0;j<cityModelArrayList.size();j++)
            {
                // Rows are kept in stored order; the pairing below depends on that order.
                if(cityModelArrayList.get(j).getCity().equalsIgnoreCase(tinyDB.getString("savecity")))
                {
                    cur_cityModelArrayList.add(cityModelArrayList.get(j));
                    Log.e("city_price",cityModelArrayList.get(j).getPrice());
                    Log.e("city",cityModelArrayList.get(j).getCity());

                }

            }
            // Rows 0 and 1 form the pair if they share a company; otherwise rows 1 and 2 do. For
            // example, [Diesel/A, Petrol/A] sets diesel from row 0 and petrol from row 1. With
            // fewer than two rows, or with no matching pair, no price changes and the stored
            // prices stay on screen.
            if (cur_cityModelArrayList.size() > 1 && cur_cityModelArrayList.get(0).getCompany().equalsIgnoreCase(cur_cityModelArrayList.get(1).getCompany()))
            {
                if(cur_cityModelArrayList.get(0).getType().equalsIgnoreCase("Diesel")){
                    Share.current_fuel_diesel=cur_cityModelArrayList.get(0).getPrice();
                    Log.e("diesel",cur_cityModelArrayList.get(0).getPrice());
                    tinyDB.putString("diesel",cur_cityModelArrayList.get(0).getPrice());
                }
                else  if(cur_cityModelArrayList.get(0).getType().equalsIgnoreCase("Petrol")){
                    Share.current_fuel_petrol=cur_cityModelArrayList.get(0).getPrice();
                    tinyDB.putString("petrol",cur_cityModelArrayList.get(0).getPrice());
                    Log.e("petrol",cur_cityModelArrayList.get(0).getPrice());
                }
                Log.e("cur_cityModelArrayList",cur_cityModelArrayList.size()+"");
                // The second row of the pair is applied after the first, so if both rows have the
                // same type, the second row's price overwrites the first.
                if(cur_cityModelArrayList.get(1).getType().equalsIgnoreCase("Petrol")){
                    Share.current_fuel_petrol=cur_cityModelArrayList.get(1).getPrice();
                    tinyDB.putString("petrol",cur_cityModelArrayList.get(1).getPrice());
                    Log.e("petrol",cur_cityModelArrayList.get(1).getPrice());
                }
                else if(cur_cityModelArrayList.get(1).getType().equalsIgnoreCase("Diesel")){
                    Share.current_fuel_diesel=cur_cityModelArrayList.get(1).getPrice();
                    Log.e("diesel",cur_cityModelArrayList.get(1).getPrice());
                    tinyDB.putString("diesel",cur_cityModelArrayList.get(1).getPrice());
                }




            }else if (cur_cityModelArrayList.size() > 2 && cur_cityModelArrayList.get(1).getCompany().equalsIgnoreCase(cur_cityModelArrayList.get(2).getCompany())){
                // Fallback pair, read the same way as above but from rows 1 and 2.
                if(cur_cityModelArrayList.get(1).getType().equalsIgnoreCase("Diesel")){
                    Share.current_fuel_diesel=cur_cityModelArrayList.get(1).getPrice();
                    Log.e("diesel",cur_cityModelArrayList.get(1).getPrice());
                    tinyDB.putString("diesel",cur_cityModelArrayList.get(1).getPrice());
                }
                else  if(cur_cityModelArrayList.get(1).getType().equalsIgnoreCase("Petrol")){
                    Share.current_fuel_petrol=cur_cityModelArrayList.get(1).getPrice();
                    tinyDB.putString("petrol",cur_cityModelArrayList.get(1).getPrice());
                    Log.e("petrol",cur_cityModelArrayList.get(1).getPrice());
                }
                Log.e("cur_cityModelArrayList",cur_cityModelArrayList.size()+"");
                if(cur_cityModelArrayList.get(2).getType().equalsIgnoreCase("Petrol")){
                    Share.current_fuel_petrol=cur_cityModelArrayList.get(2).getPrice();
                    tinyDB.putString("petrol",cur_cityModelArrayList.get(2).getPrice());
                    Log.e("petrol",cur_cityModelArrayList.get(2).getPrice());
                }
                else if(cur_cityModelArrayList.get(2).getType().equalsIgnoreCase("Diesel")){
                    Share.current_fuel_diesel=cur_cityModelArrayList.get(2).getPrice();
                    Log.e("diesel",cur_cityModelArrayList.get(2).getPrice());
                    tinyDB.putString("diesel",cur_cityModelArrayList.get(2).getPrice());
                }
            }
            if (!cur_cityModelArrayList.isEmpty()) {
                // cur_date is taken from the first matching row; an empty match leaves the
                // previous cur_date stored.
                tinyDB.putString("cur_date", cur_cityModelArrayList.get(0).getDate());
            }
            // The text comes from TinyDB rather than Share, so the last stored prices are shown
            // even when no pair matched.
            txt_petrol_price.setText(tinyDB.getString("petrol"));
            txt_diesel_price.setText(tinyDB.getString("diesel"));
            // The price rows come back and the progress rows go away on every path, including a
            // failed fetch.
            ll_price.setVisibility(View.VISIBLE);
            ll_price_de.setVisibility(View.VISIBLE);
            ll_prograss.setVisibility(View.GONE);
            ll_prograss_de.setVisibility(View.GONE);

        }
    }
}
