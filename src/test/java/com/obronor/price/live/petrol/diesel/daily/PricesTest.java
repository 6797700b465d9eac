package com.obronor.price.live.petrol.diesel.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.obronor.price.live.petrol.diesel.daily.activity.ChartActivity;
import com.obronor.price.live.petrol.diesel.daily.activity.HistoryActivity;
import com.obronor.price.live.petrol.diesel.daily.activity.SettingActivity;
import com.obronor.price.live.petrol.diesel.daily.share.TinyDB;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

/**
 * The jobs that load prices from the price service: choosing a city, the reload on a later day,
 * history and chart.
 */
public class PricesTest extends PriceServiceTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void choosingACityStoresItsPricesAndDailyPricesShowsThem() throws Exception {
        setPrices("Pune", "Bharat Petroleum", "111.11", "99.99");
        assertEquals(Arrays.asList("Mumbai", "Nagpur", "Pune"), cityNames(openCityList("MH")));
        chooseCity("MH", "Pune");

        Activity daily = openDailyPrices();
        assertEquals("Pune (BP)", text(daily, R.id.txt_cityname));
        assertEquals("111.11", text(daily, R.id.txt_petrol_price));
        assertEquals("99.99", text(daily, R.id.txt_diesel_price));
        // The notification receivers read the prices from here.
        SharedPreferences notified = app().getSharedPreferences("deaily_fule_price", 0);
        assertEquals("111.11", notified.getString("petrol", ""));
        daily.onBackPressed();
        assertEquals("111.11", notified.getString("text_petrol", ""));
    }

    @Test
    public void theCityListUsesItsCacheOnTheSameDayAndStateAndClosesOfflineWithout() throws Exception {
        chooseCity("DL", "New Delhi");
        setOnline(false);
        assertEquals(Arrays.asList("New Delhi"), cityNames(openCityList("DL")));

        Activity cities = openCityList("KA");
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(cities.isFinishing());
    }

    @Test
    public void dailyPricesAndSettingsReloadOnALaterDay() throws Exception {
        chooseCity("DL", "New Delhi");
        TinyDB tinyDB = new TinyDB(app());

        setPrices("New Delhi", "Indian Oil", "95.55", "88.88");
        tinyDB.putInt("datedataback", 1);
        final Activity daily = openDailyPrices();
        waitFor(() -> text(daily, R.id.txt_petrol_price).equals("95.55"));
        assertEquals("88.88", text(daily, R.id.txt_diesel_price));

        setPrices("New Delhi", "Indian Oil", "96.66", "89.99");
        tinyDB.putInt("datedataback", 1);
        final Activity settings = tap(launch(), R.id.iv_setting, SettingActivity.class);
        waitFor(() -> text(settings, R.id.txt_petrol_price).equals("96.66"));
        assertEquals("89.99", text(settings, R.id.txt_diesel_price));
        assertEquals("New Delhi (BP)", text(settings, R.id.txt_cityname));
    }

    @Test
    public void historyListsTheCitysRowsByDateAndCompany() throws Exception {
        chooseCity("DL", "New Delhi");
        Activity history = tap(openDailyPrices(), R.id.img_more_day_price, HistoryActivity.class);
        assertEquals("New Delhi Fuel Prices", text(history, R.id.id_header));

        ListView list = history.findViewById(R.id.fule_price_list);
        assertEquals(14, list.getAdapter().getCount());
        TextView header = list.getAdapter().getView(0, null, list).findViewById(R.id.text_item_header);
        TextView petrol = list.getAdapter().getView(0, null, list).findViewById(R.id.txt_petrol_price);
        assertEquals("94.72", petrol.getText().toString());
        String today = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());
        // The app orders dd-MM-yyyy dates as text, so only when the week stays within one month
        // does it start with today's rows.
        if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) >= 7) {
            assertEquals("Today's Fuel Price (IO)", header.getText().toString());
            TextView last = list.getAdapter().getView(13, null, list).findViewById(R.id.text_item_header);
            assertTrue(last.getText().toString().endsWith("(BP)"));
            assertTrue(!last.getText().toString().startsWith(today));
        }
    }

    @Test
    public void chartDrawsBharatPetroleumInOneChartAndTheOthersInTheOther() throws Exception {
        chooseCity("DL", "New Delhi");
        Activity chart = tap(openDailyPrices(), R.id.iv_fuelchart, ChartActivity.class);

        IBarDataSet bharatPetrol = ((BarChart) chart.findViewById(R.id.chart1)).getData().getDataSets().get(0);
        IBarDataSet othersDiesel = ((BarChart) chart.findViewById(R.id.chart)).getData().getDataSets().get(1);
        assertEquals(Color.rgb(0, 155, 0), bharatPetrol.getColor());
        assertEquals(Color.rgb(255, 0, 0), othersDiesel.getColor());
        assertEquals(7, bharatPetrol.getYVals().size());
        for (BarEntry bar : bharatPetrol.getYVals()) {
            assertEquals(94.76f, bar.getVal(), 0.001f);
        }
        for (BarEntry bar : othersDiesel.getYVals()) {
            assertEquals(87.62f, bar.getVal(), 0.001f);
        }
    }
}
