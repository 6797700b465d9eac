/*
 * Drives the price screens against the local price service that PriceServiceTest runs, where
 * setPrices edits the per-test copy of its data file and reply swaps in a server that sends one
 * fixed body. Each test picks a city through the state and city lists, then reads prices from
 * Daily prices, Settings, History and the two bar charts. A reload is forced by writing
 * previousMonthEnd() under datedataback in TinyDB, which puts the stored day before today. Where
 * the prices must stay unchanged, cur_date is cleared and then waited for, to know that a reply
 * has been handled.
 */
package com.obronor.price.live.petrol.diesel.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.obronor.price.live.petrol.diesel.daily.activity.ChartActivity;
import com.obronor.price.live.petrol.diesel.daily.activity.DailyFuelPricesActivity;
import com.obronor.price.live.petrol.diesel.daily.activity.HistoryActivity;
import com.obronor.price.live.petrol.diesel.daily.activity.SettingActivity;
import com.obronor.price.live.petrol.diesel.daily.share.TinyDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The jobs that load prices from the price service: choosing a city, the reload on a later day,
 * history and chart.
 */
public class PricesTest extends PriceServiceTest {

    /**
     * Reads the current text of the TextView with this id; the cast fails if the id belongs to
     * another kind of view.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void choosingACityStoresItsPricesAndDailyPricesShowsThem() throws Exception {
        // setPrices rewrites only five-field rows whose city and company columns match, so this
        // changes Pune's Bharat Petroleum row, which shows as "Pune (BP)" below.
        setPrices("Pune", "Bharat Petroleum", "111.11", "99.99");
        // The city list for MH must show the data file's three cities, in this order.
        assertEquals(Arrays.asList("Mumbai", "Nagpur", "Pune"), cityNames(openCityList("MH")));
        chooseCity("MH", "Pune");

        Activity daily = openDailyPrices();
        assertEquals("Pune (BP)", text(daily, R.id.txt_cityname));
        assertEquals("111.11", text(daily, R.id.txt_petrol_price));
        assertEquals("99.99", text(daily, R.id.txt_diesel_price));
        // The notification receivers read the prices from here.
        SharedPreferences notified = app().getSharedPreferences("deaily_fule_price", 0);
        // The "petrol" key already holds the shown price while Daily prices is open.
        assertEquals("111.11", notified.getString("petrol", ""));
        // "text_petrol" is checked only after the back press, so that press is the step this test
        // relies on to fill it.
        daily.onBackPressed();
        assertEquals("111.11", notified.getString("text_petrol", ""));
    }

    @Test
    public void theCityListUsesItsCacheOnTheSameDayAndStateAndClosesOfflineWithout() throws Exception {
        // Choosing a Delhi city while online caches the DL city list for today.
        chooseCity("DL", "New Delhi");
        setOnline(false);
        // Offline, the DL list still comes back from that cache, because the day and the state are
        // the same.
        assertEquals(Arrays.asList("New Delhi"), cityNames(openCityList("DL")));

        // KA has no cache and there is no network, so the screen raises an alert, and confirming
        // it must close the city list.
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

        // The last visit was late in the previous month; the day is stored so that later days
        // compare greater.
        setPrices("New Delhi", "Indian Oil", "95.55", "88.88");
        // day() gives yyyyMMdd as an int, with the year first, so the last day of the previous
        // month is a smaller number than any day of this month, even in January.
        tinyDB.putInt("datedataback", previousMonthEnd());
        final Activity daily = openDailyPrices();
        // Opening the screen writes today's day back, so a second open today would not reload.
        assertEquals(day(Calendar.getInstance()), tinyDB.getInt("datedataback"));
        // The new prices arrive after the screen has opened, so the text is polled until the
        // edited petrol price shows.
        waitFor(() -> text(daily, R.id.txt_petrol_price).equals("95.55"));
        assertEquals("88.88", text(daily, R.id.txt_diesel_price));

        setPrices("New Delhi", "Indian Oil", "96.66", "89.99");
        tinyDB.putInt("datedataback", previousMonthEnd());
        // Settings, opened from the menu, must reload in the same way once datedataback is set
        // back again.
        final Activity settings = tap(launch(), R.id.iv_setting, SettingActivity.class);
        waitFor(() -> text(settings, R.id.txt_petrol_price).equals("96.66"));
        assertEquals("89.99", text(settings, R.id.txt_diesel_price));
        // Settings still labels the city "New Delhi (BP)", although the edited row belongs to
        // Indian Oil.
        assertEquals("New Delhi (BP)", text(settings, R.id.txt_cityname));
    }

    @Test
    public void aRefreshInTheSameScreenTakesTheNewPricesAndOneWithTooFewRowsKeepsThem() throws Exception {
        chooseCity("DL", "New Delhi");
        TinyDB tinyDB = new TinyDB(app());
        // Both screens are built once and kept, so each reload happens inside an existing screen
        // on resume rather than on a fresh launch.
        List<ActivityController<? extends Activity>> screens = Arrays.asList(
                Robolectric.buildActivity(DailyFuelPricesActivity.class).setup(),
                Robolectric.buildActivity(SettingActivity.class).setup());
        for (String petrol : new String[] {"91.11", "92.22"}) {
            setPrices("New Delhi", "Indian Oil", petrol, "80.00");
            for (ActivityController<? extends Activity> screen : screens) {
                // datedataback is set back before every resume, because each reload stores today
                // again, as the check after opening Daily prices shows.
                tinyDB.putInt("datedataback", previousMonthEnd());
                screen.pause().resume();
                // After the two rounds both screens show 92.22, the value that the single-row
                // reply below must leave in place.
                waitFor(() -> text(screen.get(), R.id.txt_petrol_price).equals(petrol));
            }
        }
        // A reply with a single row for the city has no price pair: the prices stay.
        reply("[" + row("New Delhi", "Indian Oil", "01-12-2026", "99.99", "Petrol") + "]");
        for (ActivityController<? extends Activity> screen : screens) {
            // cur_date is cleared so that the wait that follows passes only once this reply's date
            // has been stored, which proves the reply was handled.
            tinyDB.putString("cur_date", "");
            tinyDB.putInt("datedataback", previousMonthEnd());
            screen.pause().resume();
            waitFor(() -> tinyDB.getString("cur_date").equals("01-12-2026"));
            assertEquals("92.22", text(screen.get(), R.id.txt_petrol_price));
        }
    }

    @Test
    public void aCityWithoutAPricePairIsNotChosen() throws Exception {
        // Agra has a petrol row only, and Noida has petrol from one company and diesel from
        // another, so neither city has a petrol and diesel pair from the same company.
        reply("[" + row("Agra", "Indian Oil", "01-12-2026", "94.00", "Petrol") + ","
                + row("Noida", "Indian Oil", "01-12-2026", "95.00", "Petrol") + ","
                + row("Noida", "Bharat Petroleum", "01-12-2026", "86.00", "Diesel") + "]");
        Activity cities = openCityList("UP");
        ListView list = cities.findViewById(R.id.city_list);
        for (String city : new String[] {"Agra", "Noida"}) {
            shadowOf(list).performItemClick(cityNames(cities).indexOf(city));
            // A tap on a city without a pair leaves the city list open, and nothing is stored
            // under savecity.
            assertFalse(cities.isFinishing());
        }
        assertEquals("", new TinyDB(app()).getString("savecity"));
    }

    @Test
    public void aReplyThatIsNotJsonShowsTheErrorAndIsNotCached() throws Exception {
        // The body is not JSON, so the city list shows the "check connection" toast, and
        // statesavecode stays empty, which means the state is not cached.
        reply("Service unavailable");
        openCityList("KA");
        waitFor(() -> "check connection".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", new TinyDB(app()).getString("statesavecode"));
    }

    @Test
    public void historyAndChartOrderDatesAcrossMonthsAndKeepEachDateApart() throws Exception {
        // The dates cross a month end: compared as dd-MM-yyyy strings, "30-11-2026" sorts after
        // "01-12-2026", so only a real date order puts 01-12 first.
        reply("[" + row("Agra", "Bharat Petroleum", "30-11-2026", "90.00", "Petrol") + ","
                + row("Agra", "Bharat Petroleum", "30-11-2026", "80.00", "Diesel") + ","
                + row("Agra", "Bharat Petroleum", "01-12-2026", "91.00", "Petrol") + "]");
        chooseCity("UP", "Agra");
        Activity daily = openDailyPrices();
        // Daily prices takes the petrol price from the newest date.
        assertEquals("91.00", text(daily, R.id.txt_petrol_price));

        Activity history = tap(daily, R.id.img_more_day_price, HistoryActivity.class);
        ListView list = history.findViewById(R.id.fule_price_list);
        // Three rows over two dates give two history rows: the two 30-11 rows are merged, and the
        // two dates stay apart.
        assertEquals(2, list.getAdapter().getCount());
        // 01-12 has no diesel row, so History shows NA there, while 30-11 pairs 90.00 with 80.00.
        String[][] rows = {{"01-12-2026 (BP)", "91.00", "NA"}, {"30-11-2026 (BP)", "90.00", "80.00"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.text_item_header)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.txt_petrol_price)).getText().toString());
            assertEquals(rows[i][2], ((TextView) row.findViewById(R.id.txt_diesel_price)).getText().toString());
        }

        Activity chart = tap(daily, R.id.iv_fuelchart, ChartActivity.class);
        List<IBarDataSet> bars = ((BarChart) chart.findViewById(R.id.chart1)).getData().getDataSets();
        // In chart1, entry 0 is the newest date, so the petrol set starts at 91.
        assertEquals(91f, bars.get(0).getYVals().get(0).getVal(), 0.001f);
        // The diesel set charts the missing diesel value on 01-12 as 0, with 30-11's 80 at index
        // 1.
        assertEquals(0f, bars.get(1).getYVals().get(0).getVal(), 0.001f);
        assertEquals(80f, bars.get(1).getYVals().get(1).getVal(), 0.001f);
    }

    @Test
    public void historyListsTheCitysRowsByDateAndCompany() throws Exception {
        chooseCity("DL", "New Delhi");
        Activity history = tap(openDailyPrices(), R.id.img_more_day_price, HistoryActivity.class);
        assertEquals("New Delhi Fuel Prices", text(history, R.id.id_header));

        ListView list = history.findViewById(R.id.fule_price_list);
        // The data file gives New Delhi 14 rows across dates and companies.
        assertEquals(14, list.getAdapter().getCount());
        TextView header = list.getAdapter().getView(0, null, list).findViewById(R.id.text_item_header);
        TextView petrol = list.getAdapter().getView(0, null, list).findViewById(R.id.txt_petrol_price);
        assertEquals("94.72", petrol.getText().toString());
        // today is used only to check that the last row is not from today.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());
        // Today's first row is headed "Today's Fuel Price" rather than by its date, with its
        // company tag, here IO.
        assertEquals("Today's Fuel Price (IO)", header.getText().toString());
        TextView last = list.getAdapter().getView(13, null, list).findViewById(R.id.text_item_header);
        // The last row is an older Bharat Petroleum row.
        assertTrue(last.getText().toString().endsWith("(BP)"));
        assertTrue(!last.getText().toString().startsWith(today));
    }

    @Test
    public void chartDrawsBharatPetroleumInOneChartAndTheOthersInTheOther() throws Exception {
        chooseCity("DL", "New Delhi");
        Activity chart = tap(openDailyPrices(), R.id.iv_fuelchart, ChartActivity.class);

        // chart1 holds the Bharat Petroleum sets and chart holds the others, with set 0 for petrol
        // and set 1 for diesel.
        IBarDataSet bharatPetrol = ((BarChart) chart.findViewById(R.id.chart1)).getData().getDataSets().get(0);
        IBarDataSet othersDiesel = ((BarChart) chart.findViewById(R.id.chart)).getData().getDataSets().get(1);
        // Petrol bars are drawn green and diesel bars red.
        assertEquals(Color.rgb(0, 155, 0), bharatPetrol.getColor());
        assertEquals(Color.rgb(255, 0, 0), othersDiesel.getColor());
        // The Bharat Petroleum petrol set has seven bars, and each has the same value from the
        // data file.
        assertEquals(7, bharatPetrol.getYVals().size());
        for (BarEntry bar : bharatPetrol.getYVals()) {
            assertEquals(94.76f, bar.getVal(), 0.001f);
        }
        for (BarEntry bar : othersDiesel.getYVals()) {
            assertEquals(87.62f, bar.getVal(), 0.001f);
        }
    }
}
