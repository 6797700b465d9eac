/*
 * Shows the stored fuel price history of the saved city as two grouped bar charts, with petrol and
 * diesel side by side for each date. onCreate does all the work in order: it loads the CityModel
 * list saved in TinyDB under Share.key_fuellist and keeps the rows whose city matches the
 * "savecity" string. It then orders them, merges petrol and diesel rows of the same company and
 * date into HistroyFuelModel objects, and splits those into Bharat Petroleum and every other
 * company. getDataSet and getXAxisValues build chart1 from the Bharat list, while getDataSet1 and
 * getXAxisValues1 build chart from the other list; each pair reads the same list, so bar index i
 * matches date label i. onClick handles the toolbar's back and more icons.
 */
package com.obronor.price.live.petrol.diesel.daily.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obronor.price.live.petrol.diesel.daily.R;
import com.obronor.price.live.petrol.diesel.daily.model.CityModel;
import com.obronor.price.live.petrol.diesel.daily.model.HistroyFuelModel;
import com.obronor.price.live.petrol.diesel.daily.share.Share;
import com.obronor.price.live.petrol.diesel.daily.share.TinyDB;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ChartActivity extends AppCompatActivity implements View.OnClickListener {
    private Activity activity;
    HistroyFuelModel histroyFuelModel;
    ImageView iv_back;
    ImageView iv_more;
    TinyDB tinyDB;
    TextView toolbar_title;
    /**
     * Replaced in onCreate by the list read from TinyDB; cur_cityModelArrayList then holds only
     * the saved city's rows.
     */
    ArrayList<CityModel> cItyCodeModelArrayList = new ArrayList<>();
    ArrayList<CityModel> cur_cityModelArrayList = new ArrayList<>();
    ArrayList<HistroyFuelModel> histroyFuelModels = new ArrayList<>();
    /**
     * Filled in onCreate from histroyFuelModels: rows whose company equals "Bharat Petroleum",
     * ignoring case, go to bharat_histroyFuelModels, and all others go to idnia_histroyFuelModels.
     */
    ArrayList<HistroyFuelModel> bharat_histroyFuelModels = new ArrayList<>();
    ArrayList<HistroyFuelModel> idnia_histroyFuelModels = new ArrayList<>();
    String TAG = "TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart_layout);
        this.activity = this;
        this.tinyDB = new TinyDB(this);
        BarChart mChart = (BarChart) findViewById(R.id.chart);
        BarChart mChart1 = (BarChart) findViewById(R.id.chart1);
        // Zoom and scaling are off on both charts, so the user's gestures do not change the
        // visible range limit set later.
        mChart.setPinchZoom(false);
        mChart.setClickable(false);
        mChart.setScaleYEnabled(false);
        mChart.setScaleXEnabled(false);
        mChart1.setPinchZoom(false);
        mChart1.setClickable(false);
        mChart1.setScaleYEnabled(false);
        mChart1.setScaleXEnabled(false);
        this.iv_more = (ImageView) findViewById(R.id.iv_more);
        this.iv_back = (ImageView) findViewById(R.id.iv_back);
        this.toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        this.iv_more.setOnClickListener(this);
        this.iv_back.setOnClickListener(this);
        // The same "savecity" key that titles the screen also selects which rows are charted
        // below.
        this.toolbar_title.setText(this.tinyDB.getString("savecity") + " Fuel Prices");
        this.histroyFuelModel = new HistroyFuelModel();
        this.cItyCodeModelArrayList = this.tinyDB.getAdListObject_CityModel(Share.key_fuellist);
        Log.e("size_historu", String.valueOf(this.cItyCodeModelArrayList.size()));
        // City names are compared ignoring case, so rows for "Delhi" and "delhi" are both kept.
        for (int j = 0; j < this.cItyCodeModelArrayList.size(); j++) {
            if (this.cItyCodeModelArrayList.get(j).getCity().equalsIgnoreCase(this.tinyDB.getString("savecity"))) {
                this.cur_cityModelArrayList.add(this.cItyCodeModelArrayList.get(j));
            }
        }
        // Collections.sort is stable, so this company order survives only as the tie-breaker of
        // the date sort that follows. Rows end up ordered by date, and by company within one date,
        // which puts rows of the same company and date next to each other.
        Collections.sort(this.cur_cityModelArrayList, new Comparator<CityModel>() {
            @Override
            public int compare(CityModel m1, CityModel m2) {
                return m1.getCompany().compareTo(m2.getCompany());
            }
        });
        Collections.sort(this.cur_cityModelArrayList, new Comparator<CityModel>() {
            @Override
            public int compare(CityModel m1, CityModel m2) {
                // dd-MM-yyyy dates are parsed to be ordered in time; one that does not parse is
                // compared as text.
                return CityModel.compareDates(m1, m2);
            }
        });
        // Reversing flips both keys: dates run opposite to compareDates' order, and companies
        // within one date run in descending name order.
        Collections.reverse(this.cur_cityModelArrayList);
        int i = 0;
        // Folds up to two adjacent entries of one company and date into a single model holding
        // both prices, then skips the second entry. Example: [A
        // Petrol, A Diesel, B Petrol] gives A with both prices and B with petrol only.
        while (i < this.cur_cityModelArrayList.size()) {
            HistroyFuelModel histroyFuelModel = new HistroyFuelModel();
            // Each merged model starts from row i. A type other than Petrol or Diesel leaves both
            // prices null, which the data set builders later turn into "00.00".
            histroyFuelModel.setDate(this.cur_cityModelArrayList.get(i).getDate());
            histroyFuelModel.setCompany(this.cur_cityModelArrayList.get(i).getCompany());
            Log.e("type", this.cur_cityModelArrayList.get(i).getType());
            if (this.cur_cityModelArrayList.get(i).getType().equalsIgnoreCase("Petrol")) {
                histroyFuelModel.setPertol(this.cur_cityModelArrayList.get(i).getPrice());
            } else if (this.cur_cityModelArrayList.get(i).getType().equalsIgnoreCase("Diesel")) {
                histroyFuelModel.setDiesel(this.cur_cityModelArrayList.get(i).getPrice());
            }
            Log.e("type", histroyFuelModel.getCompany());
            // Merge the next entry into this one when it belongs to the same company and date
            try {
                // For the last row, get(i + 1) throws IndexOutOfBoundsException, which the catch
                // below absorbs, so the last row is added on its own.
                if (this.cur_cityModelArrayList.get(i + 1).getCompany().equalsIgnoreCase(histroyFuelModel.getCompany())
                        && this.cur_cityModelArrayList.get(i + 1).getDate().equalsIgnoreCase(histroyFuelModel.getDate())) {
                    Log.e("type2", this.cur_cityModelArrayList.get(i + 1).getType());
                    if (this.cur_cityModelArrayList.get(i + 1).getType().equalsIgnoreCase("Petrol")) {
                        histroyFuelModel.setPertol(this.cur_cityModelArrayList.get(i + 1).getPrice());
                    } else if (this.cur_cityModelArrayList.get(i + 1).getType().equalsIgnoreCase("Diesel")) {
                        histroyFuelModel.setDiesel(this.cur_cityModelArrayList.get(i + 1).getPrice());
                    }
                    // Consumes the merged row; together with the increment at the end of the loop,
                    // i advances by two.
                    i++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.histroyFuelModels.add(histroyFuelModel);
            i++;
        }
        for (int j = 0; j < this.histroyFuelModels.size(); j++) {
            // Only the name "Bharat Petroleum", in any letter case, goes to the first list; every
            // other company lands in idnia_histroyFuelModels.
            if (this.histroyFuelModels.get(j).getCompany().equalsIgnoreCase("Bharat Petroleum")) {
                this.bharat_histroyFuelModels.add(this.histroyFuelModels.get(j));
            } else {
                this.idnia_histroyFuelModels.add(this.histroyFuelModels.get(j));
            }
        }
        // With no Bharat Petroleum rows, chart1 gets no data at all.
        if (this.bharat_histroyFuelModels.isEmpty()) {
            Log.e("TAG", "Empty");
        } else {
            // BarData pairs a list of x labels with data sets whose entries carry an x index; two
            // data sets on the same indices give two bars per date.
            BarData data = new BarData(getXAxisValues(), getDataSet());
            mChart1.setData(data);
            mChart1.setDescription("");
            // At most ten dates fit in the view at once; the rest lie beyond it along the x axis.
            mChart1.setVisibleXRangeMaximum(10.0f);
            mChart1.getAxisRight().setEnabled(false);
            YAxis y = mChart1.getAxisLeft();
            // Ten forced labels spread evenly over the fixed range of 10 to 100, one every (100 -
            // 10) / 9 = 10.
            y.setLabelCount(10, true);
            y.setAxisMaxValue(100.0f);
            y.setAxisMinValue(10.0f);
            mChart1.invalidate();
        }
        // Same setup as chart1, applied to the chart of the other companies, and skipped when that
        // list is empty.
        if (!this.idnia_histroyFuelModels.isEmpty()) {
            BarData data1 = new BarData(getXAxisValues1(), getDataSet1());
            mChart.setData(data1);
            mChart.setDescription("");
            mChart.setVisibleXRangeMaximum(10.0f);
            mChart.getAxisRight().setEnabled(false);
            YAxis y = mChart.getAxisLeft();
            y.setLabelCount(10, true);
            y.setAxisMaxValue(100.0f);
            y.setAxisMinValue(10.0f);
            mChart.invalidate();
        }
    }

    /**
     * Builds the petrol and diesel series for the Bharat Petroleum list. Entry x index i is the
     * list position, matching label i from getXAxisValues.
     */
    private ArrayList<IBarDataSet> getDataSet() {
        int i;
        ArrayList<BarEntry> valueSet1 = new ArrayList<>();
        for (i = 0; i < this.bharat_histroyFuelModels.size(); i++) {
            // A missing price is written back into the model as "00.00", which parses to 0.0 and
            // draws no visible bar because the axis starts at 10.
            if (this.bharat_histroyFuelModels.get(i).getPertol() == null) {
                this.bharat_histroyFuelModels.get(i).setPertol("00.00");
            }
            BarEntry v1e1 = new BarEntry(Float.parseFloat(this.bharat_histroyFuelModels.get(i).getPertol()), i);
            Log.e(this.TAG, "Float:getPertol---> " + Float.parseFloat(this.bharat_histroyFuelModels.get(i).getPertol()));
            valueSet1.add(v1e1);
        }
        ArrayList<BarEntry> valueSet2 = new ArrayList<>();
        for (i = 0; i < this.bharat_histroyFuelModels.size(); i++) {
            if (this.bharat_histroyFuelModels.get(i).getDiesel() == null) {
                this.bharat_histroyFuelModels.get(i).setDiesel("00.00");
            }
            BarEntry v2e1 = new BarEntry(Float.parseFloat(this.bharat_histroyFuelModels.get(i).getDiesel()), i);
            Log.e(this.TAG, "Float:getDiesel---> " + Float.parseFloat(this.bharat_histroyFuelModels.get(i).getDiesel()));
            valueSet2.add(v2e1);
        }
        BarDataSet barDataSet1 = new BarDataSet(valueSet1, "Petrol");
        // Petrol bars are green and diesel bars red, and the labels "Petrol" and "Diesel" name the
        // two series.
        barDataSet1.setColor(Color.rgb(0, 155, 0));
        BarDataSet barDataSet2 = new BarDataSet(valueSet2, "Diesel");
        barDataSet2.setColor(Color.rgb(255, 0, 0));
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet1);
        dataSets.add(barDataSet2);
        return dataSets;
    }

    /**
     * Same as getDataSet but for idnia_histroyFuelModels, which feeds the chart with id chart;
     * missing prices here also become "00.00" and are written back into the models.
     */
    private ArrayList<IBarDataSet> getDataSet1() {
        int i;
        ArrayList<BarEntry> valueSet1 = new ArrayList<>();
        for (i = 0; i < this.idnia_histroyFuelModels.size(); i++) {
            if (this.idnia_histroyFuelModels.get(i).getPertol() == null) {
                this.idnia_histroyFuelModels.get(i).setPertol("00.00");
            }
            BarEntry v1e1 = new BarEntry(Float.parseFloat(this.idnia_histroyFuelModels.get(i).getPertol()), i);
            Log.e(this.TAG, "Float:india getPertol---> " + Float.parseFloat(this.idnia_histroyFuelModels.get(i).getPertol()));
            valueSet1.add(v1e1);
        }
        ArrayList<BarEntry> valueSet2 = new ArrayList<>();
        for (i = 0; i < this.idnia_histroyFuelModels.size(); i++) {
            if (this.idnia_histroyFuelModels.get(i).getDiesel() == null) {
                this.idnia_histroyFuelModels.get(i).setDiesel("00.00");
            }
            BarEntry v2e1 = new BarEntry(Float.parseFloat(this.idnia_histroyFuelModels.get(i).getDiesel()), i);
            Log.e(this.TAG, "Float:india getDiesel---> " + Float.parseFloat(this.idnia_histroyFuelModels.get(i).getDiesel()));
            valueSet2.add(v2e1);
        }
        BarDataSet barDataSet1 = new BarDataSet(valueSet1, "Petrol");
        barDataSet1.setColor(Color.rgb(0, 155, 0));
        BarDataSet barDataSet2 = new BarDataSet(valueSet2, "Diesel");
        barDataSet2.setColor(Color.rgb(255, 0, 0));
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet1);
        dataSets.add(barDataSet2);
        return dataSets;
    }

    /**
     * Date labels for chart1, one per merged model, in the same order as the getDataSet entries.
     */
    private ArrayList<String> getXAxisValues() {
        ArrayList<String> xAxis = new ArrayList<>();
        for (int i = 0; i < this.bharat_histroyFuelModels.size(); i++) {
            xAxis.add(this.bharat_histroyFuelModels.get(i).getDate());
        }
        return xAxis;
    }

    /**
     * Date labels for the other companies' chart, aligned by position with getDataSet1.
     */
    private ArrayList<String> getXAxisValues1() {
        ArrayList<String> xAxis = new ArrayList<>();
        for (int i = 0; i < this.idnia_histroyFuelModels.size(); i++) {
            xAxis.add(this.idnia_histroyFuelModels.get(i).getDate());
        }
        return xAxis;
    }

    @Override
    public void onClick(View v) {
        if (v == this.iv_more) {
            // The more icon does nothing unless Share.is_button_click is set; when it is,
            // AccountRedirectActivity.get_url receives this activity.
            if (Share.is_button_click) {
                AccountRedirectActivity.get_url(this.activity);
            }
        } else if (v == this.iv_back) {
            onBackPressed();
        }
    }
}
