/*
 * Lists the states from two parallel string-array resources and opens SelectCityActivity with the
 * tapped state's code. LoadState builds the StateModel list and binds it to the ListView. The
 * static activity field lets SelectCityActivity close this screen once a city is chosen.
 */
package com.obronor.price.live.petrol.diesel.daily.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obronor.price.live.petrol.diesel.daily.R;
import com.obronor.price.live.petrol.diesel.daily.model.StateModel;
import com.obronor.price.live.petrol.diesel.daily.share.Share;

import java.util.ArrayList;

public class SelectStateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate to the newest instance; SelectCityActivity calls finish() on it after a city
     * is picked.
     */
    public static Activity activity;
    ImageView iv_more, iv_back;
    ListView state_list;

    ArrayList<StateModel> stateModelArrayList = new ArrayList<>();
    MyAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_state);
        activity = this;
        findViews();
        initViews();

    }

    private void findViews() {
        iv_more = findViewById(R.id.iv_more);
        iv_back = findViewById(R.id.iv_back);
        state_list = findViewById(R.id.state_list);
    }

    private void initViews() {
        iv_more.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        // The list fills asynchronously, so taps can only come after onPostExecute binds the
        // adapter. The adapter shares stateModelArrayList, so a tapped position indexes the same
        // state here.
        new LoadState().execute();
        state_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StateModel stateModel = stateModelArrayList.get(position);
                // Only the code goes to the city screen, where it drives the price request and the
                // cache check.
                Intent intent = new Intent(SelectStateActivity.this, SelectCityActivity.class).putExtra("state_code", stateModel.getState_code());
                startActivity(intent);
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
     * Shows each state's name in a state_raw row, reusing recycled rows; it holds the activity's
     * list rather than a copy.
     */
    class MyAdapter extends BaseAdapter {
        Context context;
        ArrayList<StateModel> stateModelArrayList;
        private LayoutInflater mInflater;

        public MyAdapter(Context context, ArrayList<StateModel> stateModelArrayList) {
            this.context = context;
            this.stateModelArrayList = stateModelArrayList;
            mInflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return stateModelArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return stateModelArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                convertView = layoutInflater.inflate(R.layout.state_raw, parent, false);
            }
            StateModel stateModel = stateModelArrayList.get(position);

            TextView state_name = convertView.findViewById(R.id.state_name);
            state_name.setText(stateModel.getState_name());

            return convertView;
        }
    }

    private class LoadState extends AsyncTask<Void, Void, Void> {
        /**
         * The arrays are read in onPreExecute on the main thread and paired by index in
         * doInBackground. Entry i of state_code is the code for entry i of state_name, so
         * state_code must be at least as long as state_name.
         */
        String[] state_name, state_code;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            state_name = getResources().getStringArray(R.array.state_name);
            state_code = getResources().getStringArray(R.array.state_code);

            ShowProgressDialog(SelectStateActivity.this, "Please wait..");
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The list is appended to, not cleared; each activity instance starts this task once,
            // from initViews.
            for (int i = 0; i < state_name.length; i++) {
                StateModel stateModel = new StateModel();
                stateModel.setState_code(state_code[i]);
                stateModel.setState_name(state_name[i]);

                stateModelArrayList.add(stateModel);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // An empty resource array leaves the ListView without an adapter; the dialog is hidden
            // either way.
            if (stateModelArrayList.size() != 0) {
                myAdapter = new MyAdapter(SelectStateActivity.this, stateModelArrayList);
                state_list.setAdapter(myAdapter);
            }
            hideProgressDialog();
        }
    }


}
