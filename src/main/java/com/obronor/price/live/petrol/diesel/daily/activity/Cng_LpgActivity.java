/*
 * Shows a list of cities with their CNG and LPG prices, read from three string-array resources
 * that are matched by index. onCreate inflates the layout and then runs findViews before
 * initViews. That order matters, because initViews sets listeners on the found views and would
 * throw on null ones. The adapter reads the activity's arrays directly. Its row count follows the
 * city array, so each price array must have at least as many entries.
 */
package com.obronor.price.live.petrol.diesel.daily.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obronor.price.live.petrol.diesel.daily.R;
import com.obronor.price.live.petrol.diesel.daily.share.Share;

/**
 * Lists cities with their CNG (per kg) and LPG (per cylinder) prices, from parallel string-array
 * resources.
 */
public class Cng_LpgActivity extends BaseActivity implements View.OnClickListener {
    Activity activity;
    ImageView iv_more, iv_back;
    ListView cng_lpg_list;
    String[] city, cng_price, lpg_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cng_lpg);
        activity = this;
        findViews();
        initViews();
    }

    private void findViews() {
        iv_more = findViewById(R.id.iv_more);
        iv_back = findViewById(R.id.iv_back);
        cng_lpg_list = findViewById(R.id.cng_lpg_list);
    }

    private void initViews() {
        iv_more.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // Entry i of each array belongs to the same city, so the three resources must stay in the
        // same order.
        city = getResources().getStringArray(R.array.cng_lpg_city);
        cng_price = getResources().getStringArray(R.array.cng_price);
        lpg_price = getResources().getStringArray(R.array.lpg_price);
        cng_lpg_list.setAdapter(new MyAdapter(this));
    }

    @Override
    public void onClick(View v) {
        if (v == iv_more) {
            // Taps on the more icon do nothing until Share.is_button_click is true.
            if (Share.is_button_click)
                AccountRedirectActivity.get_url(activity);
        } else if (v == iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The back icon routes here as well, so either way the screen ends through finish().
        super.onBackPressed();
        finish();
    }

    class MyAdapter extends BaseAdapter {
        Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Only the city array sets the count, so a shorter price array would throw in getView.
            return city.length;
        }

        @Override
        public Object getItem(int position) {
            return city[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A row is inflated only when no old view is passed in, and all
            // three texts are set on every call so that a reused row never keeps another city's
            // prices.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.cng_lpg_raw, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.cng_lpg_city)).setText(city[position]);
            ((TextView) convertView.findViewById(R.id.cng_price)).setText("CNG: Rs " + cng_price[position] + " /kg");
            ((TextView) convertView.findViewById(R.id.lpg_price)).setText("LPG: Rs " + lpg_price[position] + " /cylinder");
            return convertView;
        }
    }
}
