/*
 * Shows the fuel-price history of one saved city as a list. onCreate reads every stored CityModel
 * entry from TinyDB and keeps those whose city matches the saved "savecity" string. It orders them
 * by company and then by date, reverses that order, and folds a petrol entry and a diesel entry of
 * the same company and date into one HistroyFuelModel row. The inner adapter then draws each row,
 * labelling it by date and company, and marks the row of the stored "cur_date" as today's price
 * when that date is also the device's current date.
 */
package com.obronor.price.live.petrol.diesel.daily.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obronor.price.live.petrol.diesel.daily.R;
import com.obronor.price.live.petrol.diesel.daily.model.CityModel;
import com.obronor.price.live.petrol.diesel.daily.model.HistroyFuelModel;
import com.obronor.price.live.petrol.diesel.daily.share.Share;
import com.obronor.price.live.petrol.diesel.daily.share.TinyDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class HistoryActivity extends AppCompatActivity implements View.OnClickListener {
    Activity activity;
    HistroyFuelModel histroyFuelModel;
    /**
     * Holds every stored entry, loaded in onCreate from the list kept in TinyDB under
     * Share.key_fuellist.
     */
    ArrayList<CityModel> cItyCodeModelArrayList = new ArrayList<>();
    /**
     * Entries whose city equals the saved city, ignoring case; it is sorted and reversed in place
     * before any row is built.
     */
    ArrayList<CityModel> cur_cityModelArrayList = new ArrayList<>();
    /**
     * The merged rows; the adapter is handed this same list instance, so the order built here is
     * the order shown.
     */
    public ArrayList<HistroyFuelModel> histroyFuelModels = new ArrayList<>();
    HashMap<String, ArrayList<CityModel>> hashMap = new HashMap<>();
    ArrayList<String> myList = new ArrayList<>();
    myAdapter myAdapter;
    TinyDB tinyDB;
    ImageView iv_more, iv_back;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart1);
        histroyFuelModel = new HistroyFuelModel();
        activity = this;
        tinyDB = new TinyDB(activity);
        TextView id_header = (TextView) findViewById(R.id.id_header);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_more.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // The same "savecity" value also selects the entries in the loop below, so the header and
        // the rows refer to one city.
        id_header.setText(tinyDB.getString("savecity") + " Fuel Prices");

        listView = (ListView) findViewById(R.id.fule_price_list);



        cItyCodeModelArrayList = tinyDB.getAdListObject_CityModel(Share.key_fuellist);
        Log.e("size_historu", String.valueOf(cItyCodeModelArrayList.size()));
        for (int i = 0; i < cItyCodeModelArrayList.size(); i++) {
            // Matching ignores case, so cities that differ only in letter case still match.
            if (cItyCodeModelArrayList.get(i).getCity().equalsIgnoreCase(tinyDB.getString("savecity"))) {
                cur_cityModelArrayList.add(cItyCodeModelArrayList.get(i));
            }

        }
        Log.e("size_historu", String.valueOf(cur_cityModelArrayList.size()));

        // Collections.sort is stable, so sorting by company first and by date second leaves
        // entries of equal date in company order; the merge below only looks at neighbours, so it
        // relies on a company's entries for one date lying next to each other.
        Collections.sort(cur_cityModelArrayList, new Comparator<CityModel>() {
            @Override
            public int compare(CityModel cityModel, CityModel t1) {
                return cityModel.getCompany().compareTo(t1.getCompany());
            }
        });
        // Dates are dd-MM-yyyy text, so they are parsed to be ordered in time; a date that does
        // not parse is compared as text.
        Collections.sort(cur_cityModelArrayList, new Comparator<CityModel>() {
            @Override
            public int compare(CityModel cityModel, CityModel t1) {
                return CityModel.compareDates(cityModel, t1);
            }
        });

        // Reversing flips both orders at once: the date order runs the other way, and within one
        // date the companies appear in reverse order.
        Collections.reverse(cur_cityModelArrayList);
        // Only the immediately following entry can be merged, and only when its company matches,
        // ignoring case, and its date is the same. For example, [IO Petrol, IO Diesel, BP Petrol]
        // of one date becomes two rows: IO with both prices, and BP with petrol only.
        for (int i = 0; i < cur_cityModelArrayList.size(); i++) {
            // A new row on each pass; this local shadows the field of the same name, which keeps
            // the instance made at the start of onCreate.
            HistroyFuelModel histroyFuelModel = new HistroyFuelModel();
            histroyFuelModel.setDate(cur_cityModelArrayList.get(i).getDate());
            histroyFuelModel.setCompany(cur_cityModelArrayList.get(i).getCompany());
            Log.e("type", cur_cityModelArrayList.get(i).getType());
            // An entry whose type is neither "Petrol" nor "Diesel", ignoring case, leaves both
            // prices null, and the adapter then shows "NA" for both.
            if (cur_cityModelArrayList.get(i).getType().equalsIgnoreCase("Petrol")) {
                histroyFuelModel.setPertol(cur_cityModelArrayList.get(i).getPrice());
            } else if (cur_cityModelArrayList.get(i).getType().equalsIgnoreCase("Diesel")) {
                histroyFuelModel.setDiesel(cur_cityModelArrayList.get(i).getPrice());
            }
            Log.e("type", histroyFuelModel.getCompany());

            // merge the next entry into this row when it belongs to the same company
            try {

                // On the last entry, get(i + 1) throws, and the catch below lets the row be added
                // on its own. Only an entry of the same date is merged.
                if (cur_cityModelArrayList.get(i + 1).getCompany().equalsIgnoreCase(histroyFuelModel.getCompany())
                        && cur_cityModelArrayList.get(i + 1).getDate().equalsIgnoreCase(histroyFuelModel.getDate())) {

                    Log.e("type2", cur_cityModelArrayList.get(i + 1).getType());

                    if (cur_cityModelArrayList.get(i + 1).getType().equalsIgnoreCase("Petrol")) {
                        histroyFuelModel.setPertol(cur_cityModelArrayList.get(i + 1).getPrice());
                    } else if (cur_cityModelArrayList.get(i + 1).getType().equalsIgnoreCase("Diesel")) {
                        histroyFuelModel.setDiesel(cur_cityModelArrayList.get(i + 1).getPrice());
                    }
                    // Skips the merged entry; with the loop's own increment, the next pass starts
                    // two entries further on.
                    i++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each pass adds exactly one row, merged or not, so the row count is the entry count
            // minus the number of merges.
            histroyFuelModels.add(histroyFuelModel);

        }
        Log.e("history", String.valueOf(histroyFuelModels.size()));
        Log.e("TAG", "histroyFuelModels---> " + histroyFuelModels);
        myAdapter = new myAdapter(activity, histroyFuelModels);
        listView.setAdapter(myAdapter);


    }

    @Override
    public void onClick(View view) {
        // The more icon calls AccountRedirectActivity.get_url only while the shared
        // Share.is_button_click flag is true; otherwise the tap does nothing.
        if (view == iv_more) {
            if (Share.is_button_click) {
                AccountRedirectActivity.get_url(activity);
            }
        } else if (view == iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // finish() after super.onBackPressed() closes this screen; the back icon reaches the same
        // path through onClick.
        super.onBackPressed();
        finish();

    }

    /**
     * Serves the merged rows to the ListView: position i maps to list index i, and getItemId
     * returns the position itself as the id.
     */
    class myAdapter extends BaseAdapter {
        Context context;
        ArrayList<HistroyFuelModel> histroyFuelModels;
        private LayoutInflater mInflater;

        public myAdapter(Context context, ArrayList<HistroyFuelModel> histroyFuelModels) {
            this.context = context;
            this.histroyFuelModels = histroyFuelModels;
            mInflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return histroyFuelModels.size();
        }

        @Override
        public Object getItem(int i) {
            return histroyFuelModels.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row view is reused as it is, so the price texts and icon visibility below
            // are set in both branches to keep an earlier row's values from showing.
            if (view == null)
                view = LayoutInflater.from(context).inflate(R.layout.fule_prices_list_item, viewGroup, false);

            TextView text_item_header = (TextView) view.findViewById(R.id.text_item_header);
            TextView txt_petrol_price = (TextView) view.findViewById(R.id.txt_petrol_price);
            TextView txt_diesel_price = (TextView) view.findViewById(R.id.txt_diesel_price);
            ImageView petrol_icon = (ImageView) view.findViewById(R.id.petrol_icon);
            ImageView diesel_icon = (ImageView) view.findViewById(R.id.diesel_icon);



            HistroyFuelModel cityModel = histroyFuelModels.get(i);
            Log.e("data_1", cityModel.getDate());
            Log.e("data_2", tinyDB.getString("cur_date"));

            // Today's date is formatted as dd-MM-yyyy in the device's default time zone, the same
            // text form as the stored dates, so a plain string comparison can match them.
            Date c = Calendar.getInstance().getTime();
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            String formattedDate = df.format(c);
            Log.e("data", formattedDate);

            // A row gets the "Today's Fuel Price" header only when its date equals the stored
            // "cur_date" and that stored date is also today's device date. On any later day, a row
            // of the stored date shows its date instead. In both cases a short company tag follows
            // the text.
            if  (cityModel.getDate().equalsIgnoreCase(tinyDB.getString("cur_date"))) {
                Log.e("TAG", "if:---> ");

                if (cityModel.getCompany().equalsIgnoreCase("Bharat Petroleum")) {
                    Log.e("TAG", "if if:---> ");
                    if (!formattedDate.equalsIgnoreCase(tinyDB.getString("cur_date")))
                        text_item_header.setText(cityModel.getDate() + " "+ "(BP)");
                    else
                        text_item_header.setText("Today's Fuel Price "+ "(BP)");
                }

                // Only the two named companies get a header; for any other company this method
                // sets no header text.
                if (cityModel.getCompany().equalsIgnoreCase("Indian Oil"))
                    if (!formattedDate.equalsIgnoreCase(tinyDB.getString("cur_date")))
                        text_item_header.setText(cityModel.getDate() + " "+"(IO)");
                    else
                        text_item_header.setText("Today's Fuel Price "+"(IO)");

            } else {
                Log.e("TAG", "else:---> ");
                Log.e("Comapny",cityModel.getCompany());
                if (cityModel.getCompany().equalsIgnoreCase("Bharat Petroleum")){
                    text_item_header.setText(cityModel.getDate() + " "+ "(BP)");
                }
                if (cityModel.getCompany().equalsIgnoreCase("Indian Oil"))
                    text_item_header.setText(cityModel.getDate() + " "+"(IO)");
            }

            Log.e("TAG", "getView: " + cityModel.getDate());

            // A missing price shows "NA" and hides that fuel's icon. For example, a row built from
            // a petrol entry alone shows its petrol price with the icon, and "NA" with no icon for
            // diesel.
            if (cityModel.getDiesel() != null) {
                txt_diesel_price.setText(cityModel.getDiesel());
                diesel_icon.setVisibility(View.VISIBLE);
            } else {
                txt_diesel_price.setText("NA");
                diesel_icon.setVisibility(View.GONE);
            }

            if (cityModel.getPertol() != null) {
                txt_petrol_price.setText(cityModel.getPertol());
                petrol_icon.setVisibility(View.VISIBLE);
            } else {
                txt_petrol_price.setText("NA");
                petrol_icon.setVisibility(View.GONE);
            }

            return view;
        }
    }

    }
