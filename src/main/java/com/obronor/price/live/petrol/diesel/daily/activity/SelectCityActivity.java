/*
 * Shows the cities of one state and, when a city is tapped, stores that city's current petrol and
 * diesel prices. The state code comes from the launching intent. initViews either starts LoadState
 * to download a week of price rows for that state, or rebuilds the list from rows and city names
 * cached in TinyDB. LoadState parses the rows off the main thread, sorts them newest first, and in
 * onPostExecute caches them together with the state code and a sorted, de-duplicated city list.
 * The item click handler filters the cached rows by the tapped name, picks one company's price
 * pair, saves it to Share, TinyDB and SharedPrefs, then finishes this screen and
 * SelectStateActivity.
 */
package com.obronor.price.live.petrol.diesel.daily.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obronor.price.live.petrol.diesel.daily.R;
import com.obronor.price.live.petrol.diesel.daily.model.CityModel;
import com.obronor.price.live.petrol.diesel.daily.share.NetworkManager;
import com.obronor.price.live.petrol.diesel.daily.share.Share;
import com.obronor.price.live.petrol.diesel.daily.share.SharedPrefs;
import com.obronor.price.live.petrol.diesel.daily.share.TinyDB;
import com.obronor.price.live.petrol.diesel.daily.webservices.Webservice;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so these views of the latest instance are reachable from other classes; the tap
     * handler writes the chosen prices into petrol and diesel.
     */
    public static TextView city, petrol, diesel;
    Activity activity;
    ImageView iv_more, iv_back;
    /**
     * Code of the listed state, from the "state_code" intent extra; it goes into the price request
     * and is stored as "statesavecode" to decide whether the cache belongs to this state.
     */
    String state_code;
    ListView city_list;
    MyAdapter myAdapter;
    TinyDB tinyDB;

    /**
     * Every price row for the state, newest date first once sorted; it is reloaded from TinyDB on
     * each tap.
     */
    ArrayList<CityModel> cityModelArrayList = new ArrayList<>();
    /**
     * Rows whose city matches the tapped name, rebuilt on each tap.
     */
    ArrayList<CityModel> cur_cityModelArrayList = new ArrayList<>();
    /**
     * City names shown in the list. After a load or a cache read this is the same list object the
     * adapter holds, so a tapped position indexes the same name here.
     */
    ArrayList<String> cItyCodeModelArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        activity = this;

        tinyDB = new TinyDB(this);

        findViews();
        initViews();
    }

    private void findViews() {
        city = findViewById(R.id.tv_city);
        petrol = findViewById(R.id.petrol);
        diesel = findViewById(R.id.diesel);
        iv_more = findViewById(R.id.iv_more);
        iv_back = findViewById(R.id.iv_back);
        city_list = findViewById(R.id.city_list);
    }

    private void initViews() {
        iv_more.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        state_code = getIntent().getStringExtra("state_code");

        // The previous visit's day is read before today's value overwrites it below. The
        // comparison further down therefore sees the old day, and a second visit on the same day
        // uses the cache.
        int backdate= tinyDB.getInt("datedataback");

        // Stored as a sortable yyyyMMdd number so that a later day always compares greater; the
        // other screens, receivers and services write and compare the same form.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String formattedDate = df.format(c);

        tinyDB.putInt("datedataback",Integer.parseInt(formattedDate));

        // Reload prices for another state or a new day, otherwise use the cached list
        if (!tinyDB.getString("statesavecode").equalsIgnoreCase(state_code)) {
            // When the connectivity check returns false no LoadState starts, so the list stays
            // empty on this visit.
            if (NetworkManager.isInternetConnectederrorwithExit(SelectCityActivity.this)) {
                new LoadState().execute();
            }

        } else if (backdate<Integer.parseInt(formattedDate)) {
            if (NetworkManager.isInternetConnectederrorwithExit(SelectCityActivity.this)) {
                new LoadState().execute();
            }

        } else if (tinyDB.getString("statesavecode").equalsIgnoreCase(state_code)) {
            cityModelArrayList = tinyDB.getAdListObject_CityModel(Share.key_fuellist);

            // An empty cached row list means no usable rows were saved, so a download is tried
            // instead of showing the saved names.
            if (cityModelArrayList.size() != 0) {
                cItyCodeModelArrayList= tinyDB.getListString(Share.key_cur_cityname);
                Log.e("TAG", "onCreate: "+cItyCodeModelArrayList.size() );
                myAdapter = new MyAdapter(SelectCityActivity.this, cItyCodeModelArrayList);
                city_list.setAdapter(myAdapter);
            } else {
                if (NetworkManager.isInternetConnectederrorwithExit(SelectCityActivity.this)) {
                    new LoadState().execute();
                }
            }
        }

        // On a tap, rows are read fresh from TinyDB and matched to the tapped name, ignoring case.
        // The cache was written after the newest-first sort, so the first matches carry the latest
        // date.
        city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                cityModelArrayList = tinyDB.getAdListObject_CityModel(Share.key_fuellist);
                cur_cityModelArrayList.clear();
                for ( int i = 0; i<cityModelArrayList.size(); i++ ) {

                    if(cityModelArrayList.get(i).getCity().equalsIgnoreCase(cItyCodeModelArrayList.get(position))) {

                        cur_cityModelArrayList.add(cityModelArrayList.get(i));
                        Log.e("city_price", cityModelArrayList.get(i).getPrice());
                        Log.e("city", cityModelArrayList.get(i).getCity());
                    }

                }

                // Needs at least two matching rows, and three when the first two differ; with fewer
                // there is no price pair to store, so the tap is ignored. If rows 0 and 1 share a
                // company, they are taken as that company's pair; otherwise rows 1 and 2 are used.
                if (cur_cityModelArrayList.size() < 2 || cur_cityModelArrayList.size() < 3
                        && !cur_cityModelArrayList.get(0).getCompany().equalsIgnoreCase(cur_cityModelArrayList.get(1).getCompany())) {
                    return;
                }
                // Example: matches [IO Petrol, IO Diesel, BP Petrol] use rows 0 and 1; matches [BP
                // Diesel, IO Petrol, IO Diesel] use rows 1 and 2. Each row's type picks the petrol
                // or diesel slot, so the pair's order does not matter. A row of any other type
                // leaves its slot unchanged.
                if(cur_cityModelArrayList.get(0).getCompany().equalsIgnoreCase(cur_cityModelArrayList.get(1).getCompany())){
                    if (cur_cityModelArrayList.get(0).getType().equalsIgnoreCase("Diesel")) {

                        Share.current_fuel_diesel = cur_cityModelArrayList.get(0).getPrice();

                        Log.e("diesel", cur_cityModelArrayList.get(0).getPrice());
                        tinyDB.putString("diesel",cur_cityModelArrayList.get(0).getPrice());
                    } else if (cur_cityModelArrayList.get(0).getType().equalsIgnoreCase("Petrol")) {
                        Share.current_fuel_petrol = cur_cityModelArrayList.get(0).getPrice();
                        tinyDB.putString("petrol", cur_cityModelArrayList.get(0).getPrice());
                        Log.e("petrol", cur_cityModelArrayList.get(0).getPrice());
                    }

                    // The suffix is " (BP)" only for the company text "Bharat Petroleum", ignoring
                    // case; every other company gets " (IO)".
                    if (cur_cityModelArrayList.get(0).getCompany().equalsIgnoreCase("Bharat Petroleum"))
                        Share.current_fuel_city = cItyCodeModelArrayList.get(position) + " (BP)";
                    else
                        Share.current_fuel_city = cItyCodeModelArrayList.get(position) + " (IO)";

                    Log.e("cur_cityModelArrayList", "" + cur_cityModelArrayList.size());

                    if (cur_cityModelArrayList.get(1).getType().equalsIgnoreCase("Petrol")) {
                        Share.current_fuel_petrol = cur_cityModelArrayList.get(1).getPrice();
                        tinyDB.putString("petrol", cur_cityModelArrayList.get(1).getPrice());
                        Log.e("petrol", cur_cityModelArrayList.get(1).getPrice());
                    } else if (cur_cityModelArrayList.get(1).getType().equalsIgnoreCase("Diesel")) {
                        Share.current_fuel_diesel = cur_cityModelArrayList.get(1).getPrice();
                        Log.e("diesel", cur_cityModelArrayList.get(1).getPrice());
                        tinyDB.putString("diesel", cur_cityModelArrayList.get(1).getPrice());
                    }
                }
                else if(cur_cityModelArrayList.get(1).getCompany().equalsIgnoreCase(cur_cityModelArrayList.get(2).getCompany()) ){
                    if (cur_cityModelArrayList.get(1).getType().equalsIgnoreCase("Diesel")) {

                        Share.current_fuel_diesel = cur_cityModelArrayList.get(1).getPrice();

                        Log.e("diesel", cur_cityModelArrayList.get(1).getPrice());
                        tinyDB.putString("diesel",cur_cityModelArrayList.get(1).getPrice());
                    } else if (cur_cityModelArrayList.get(1).getType().equalsIgnoreCase("Petrol")) {
                        Share.current_fuel_petrol = cur_cityModelArrayList.get(1).getPrice();
                        tinyDB.putString("petrol", cur_cityModelArrayList.get(1).getPrice());
                        Log.e("petrol", cur_cityModelArrayList.get(1).getPrice());
                    }

                    if (cur_cityModelArrayList.get(1).getCompany().equalsIgnoreCase("Bharat Petroleum"))
                        Share.current_fuel_city = cItyCodeModelArrayList.get(position) + " (BP)";
                    else
                        Share.current_fuel_city = cItyCodeModelArrayList.get(position) + " (IO)";

                    Log.e("cur_cityModelArrayList", "" + cur_cityModelArrayList.size());

                    if (cur_cityModelArrayList.get(2).getType().equalsIgnoreCase("Petrol")) {
                        Share.current_fuel_petrol = cur_cityModelArrayList.get(2).getPrice();
                        tinyDB.putString("petrol", cur_cityModelArrayList.get(2).getPrice());
                        Log.e("petrol", cur_cityModelArrayList.get(2).getPrice());
                    } else if (cur_cityModelArrayList.get(2).getType().equalsIgnoreCase("Diesel")) {
                        Share.current_fuel_diesel = cur_cityModelArrayList.get(2).getPrice();
                        Log.e("diesel", cur_cityModelArrayList.get(2).getPrice());
                        tinyDB.putString("diesel", cur_cityModelArrayList.get(2).getPrice());
                    }

                }
                // The choice is persisted from here. The labelled city, the bare name and row 0's
                // date go to TinyDB; the Share values go to the TextViews and to SharedPrefs.
                tinyDB.putString("savecitystate",Share.current_fuel_city);
                tinyDB.putString("savecity",cItyCodeModelArrayList.get(position));
                tinyDB.putString("cur_date",cur_cityModelArrayList.get(0).getDate());
                petrol.setText(Share.current_fuel_petrol);
                diesel.setText(Share.current_fuel_diesel);
                Log.e("TAG", "city: "+Share.current_fuel_city );
                Log.e("TAG", "petrol: "+Share.current_fuel_petrol );
                Log.e("TAG", "diesel: "+Share.current_fuel_diesel );
                new SharedPrefs();
                SharedPrefs.save(getApplicationContext(), "city",Share.current_fuel_city);
                SharedPrefs.save(getApplicationContext(), "petrol", Share.current_fuel_petrol);
                SharedPrefs.save(getApplicationContext(), "diesel", Share.current_fuel_diesel);
                // Read back from the TextView that was just set, so it holds the same text as the
                // petrol price.
                SharedPrefs.save(getApplicationContext(), "txt_petrol", petrol.getText().toString());
                // Both screens close, so the user returns to whatever opened the state list. This
                // relies on SelectStateActivity.activity having been set by that screen's
                // onCreate.
                finish();

                SelectStateActivity.activity.finish();
                Log.e("price","p="+Share.current_fuel_petrol);
                Log.e("price","d="+Share.current_fuel_diesel);
            }
        });


    }

    @Override
    public void onClick(View v) {
        // The more icon acts only while Share.is_button_click is true; the back icon goes through
        // onBackPressed.
        if (v == iv_more) {
            if (Share.is_button_click)
                AccountRedirectActivity.get_url(activity);
        } else if (v == iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Shows one city name per row in the state_raw layout used by the state list. It keeps a
     * reference to the given name list rather than a copy, so it indexes the same names as the
     * activity's field.
     */
    class MyAdapter extends BaseAdapter {
        Context context;
        ArrayList<String> cItyCodeModelArrayList;
        private LayoutInflater mInflater;

        public MyAdapter(Context context,ArrayList<String> cItyCodeModelArrayList) {
            this.context = context;
            this.cItyCodeModelArrayList = cItyCodeModelArrayList;
            mInflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return cItyCodeModelArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return cItyCodeModelArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids because plain names carry none.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused and only missing ones are inflated; attachToRoot false
            // leaves adding the row to the ListView.
            if (convertView == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                convertView = layoutInflater.inflate(R.layout.state_raw, parent, false);
            }

            TextView state_name = convertView.findViewById(R.id.state_name);
            state_name.setText(cItyCodeModelArrayList.get(position));

            return convertView;
        }
    }

    /**
     * Downloads and parses the state's price rows. onPreExecute and onPostExecute run on the main
     * thread and doInBackground runs off it; response carries the reply from the background step
     * to onPostExecute.
     */
    private class LoadState extends AsyncTask<Void, Void, Void> {
        String response = "";
        String response2 = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowProgressDialog(SelectCityActivity.this, "Please wait..");
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {


                // Requests the last seven days of prices for state_code; spaces are then replaced
                // by %20 so a code containing spaces still forms a valid query.
                String temp = "https://aadhaarnews-fuel-price-api-india-v1.p.mashape.com/GetPetrolDieselPriceWithState?days=7&state=" + state_code;
                Log.e("responseurl", temp);
                temp = temp.replaceAll(" ", "%20");
                URL sourceUrl = new URL(temp);
                response = Webservice.fuelGET(sourceUrl);
                // An empty response counts as a failure. The state code is saved with the rows in
                // onPostExecute, so a failed fetch does not mark this state as cached.
                if (!response.equalsIgnoreCase("")) {
                    JSONArray jsonArray = new JSONArray(response);
                    // Each JSON object becomes one CityModel with its array index as id. Its city
                    // name is also collected once per row, so names repeat until onPostExecute
                    // removes the duplicates.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        CityModel cityModel = new CityModel();
                        cityModel.setId(i);
                        cityModel.setCity(jsonObject.getString("city"));
                        cityModel.setCompany(jsonObject.getString("company"));
                        cityModel.setDate(jsonObject.getString("date"));
                        cityModel.setPrice(jsonObject.getString("price"));
                        cityModel.setType(jsonObject.getString("type"));
                        cityModelArrayList.add(cityModel);
                        cItyCodeModelArrayList.add(jsonObject.getString("city"));

                    }

                    // dd-MM-yyyy dates are parsed, so the order is newest first across months too;
                    // a date that does not parse is compared as text. The sort is stable, so the
                    // reverse also flips the response order among rows with the same date.
                    Collections.sort(cityModelArrayList, new Comparator<CityModel>() {
                        @Override
                        public int compare(CityModel s1, CityModel s2) {
                            return CityModel.compareDates(s1, s2);
                        }
                    });
                    Collections.reverse(cityModelArrayList);

                } else {
                    // Nothing was added to cityModelArrayList, so onPostExecute stores nothing.
                    Log.e("TAG", " else do in check connection: " );

                }

            } catch (Exception e) {
                e.printStackTrace();
                // A reply that fails partway is not stored, so the last full list stays.
                cityModelArrayList.clear();
                Log.e("TAG", " do in check connection: " );
                // The dialog and the toast belong to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        Toast.makeText(activity, "check connection", Toast.LENGTH_SHORT).show();
                    }
                });


            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("TAG", "onPostExecute: ");
            try {
                Log.e("TAG", "response: "+response );

                if (response.equalsIgnoreCase("")) {
                    if (NetworkManager.isInternetConnectederrorwithExit(SelectCityActivity.this)) {

                    }
                }

                if (cityModelArrayList.size() != 0) {
                    tinyDB.putString("statesavecode", state_code);
                    tinyDB.putAdListObject_CityModel(Share.key_fuellist, cityModelArrayList);
                    Log.e("size", String.valueOf(cityModelArrayList.size()));

                    // LinkedHashSet drops repeated names and keeps first-seen order; the sort then
                    // makes the list alphabetical. For example [B, A, B] becomes [B, A] and then
                    // [A, B].
                    LinkedHashSet<String> listToSet = new LinkedHashSet<>(cItyCodeModelArrayList);
                    ArrayList<String> listWithoutDuplicates = new ArrayList<>(listToSet);

                    Collections.sort(listWithoutDuplicates);

                    cItyCodeModelArrayList.clear();
                    // The field now points at the same list the adapter gets, so tap positions
                    // index the displayed names.
                    cItyCodeModelArrayList =listWithoutDuplicates;
                    Log.e("tad", String.valueOf(cItyCodeModelArrayList.size()));

                    tinyDB.putListString(Share.key_cur_cityname, cItyCodeModelArrayList);

                    myAdapter = new MyAdapter(SelectCityActivity.this, listWithoutDuplicates);
                    city_list.setAdapter(myAdapter);

                }
                // Reached on success or after a failed fetch; the failure path has also queued its
                // own hide on the main thread.
                hideProgressDialog();
            } catch (Exception e) {
                // Any failure while caching or binding ends in a toast instead of a crash.
                if (NetworkManager.isInternetConnected(SelectCityActivity.this)) {


                }
                Log.e("TAG", " posy check connection: " );
                Toast.makeText(activity, "check connection", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
