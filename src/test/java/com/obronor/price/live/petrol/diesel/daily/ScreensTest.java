/*
 * Walks the menu and the screens it opens, with each tap checked against the activity it must
 * start. Screens that hand work to the system are checked by the action of the next started
 * intent. The tests cover Daily prices before any city is stored, the nearby-station button with
 * location on and off, the rows in Settings, the state list and the CNG/LPG list.
 */
package com.obronor.price.live.petrol.diesel.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obronor.price.live.petrol.diesel.daily.activity.Cng_LpgActivity;
import com.obronor.price.live.petrol.diesel.daily.activity.DailyFuelPricesActivity;
import com.obronor.price.live.petrol.diesel.daily.activity.MileageCalculatorActivity;
import com.obronor.price.live.petrol.diesel.daily.activity.SelectCityActivity;
import com.obronor.price.live.petrol.diesel.daily.activity.SelectStateActivity;
import com.obronor.price.live.petrol.diesel.daily.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The menu and the screens it leads to, each reached by the taps a user makes.
 */
public class ScreensTest extends AppTest {

    @Test
    public void menuOpensItsScreensAndKeepsTheAppCenterOff() {
        Activity menu = launch();
        // The app center button is disabled and the native ad view is GONE.
        assertFalse(menu.findViewById(R.id.iv_appcenter).isEnabled());
        assertEquals(View.GONE, menu.findViewById(R.id.iv_ntvads).getVisibility());
        // All three taps are made from the same menu instance, and each names the activity it must
        // open.
        tap(menu, R.id.iv_daily_prices, DailyFuelPricesActivity.class);
        tap(menu, R.id.iv_setting, SettingActivity.class);
        tap(menu, R.id.iv_cnglpg_gas, Cng_LpgActivity.class);
    }

    @Test
    public void dailyPricesBeforeACityIsChosen() {
        Activity daily = tap(launch(), R.id.iv_daily_prices, DailyFuelPricesActivity.class);
        // With no city stored, the screen shows the placeholder name and "00.00" for both prices.
        assertEquals("Add Your City", ((TextView) daily.findViewById(R.id.txt_cityname)).getText().toString());
        assertEquals("00.00", ((TextView) daily.findViewById(R.id.txt_petrol_price)).getText().toString());
        assertEquals("00.00", ((TextView) daily.findViewById(R.id.txt_diesel_price)).getText().toString());

        // Without a city, the chart button shows a toast and starts nothing, so the next started
        // activity is null.
        daily.findViewById(R.id.iv_fuelchart).performClick();
        assertEquals("Please select city first for chart", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(daily).getNextStartedActivity());

        tap(daily, R.id.iv_addyoutcity, SelectStateActivity.class);
        tap(daily, R.id.iv_mileagecalc, MileageCalculatorActivity.class);
    }

    @Test
    public void nearbyStationsOpenTheMapsSearchOrLocationSettings() {
        Activity daily = tap(launch(), R.id.iv_daily_prices, DailyFuelPricesActivity.class);
        // With location on, the button opens an ACTION_VIEW intent whose URI holds the maps nearby
        // search; with location off, it opens the location source settings instead.
        setLocationOn(true);
        daily.findViewById(R.id.iv_nearpetrolstn).performClick();
        Intent maps = shadowOf(daily).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertTrue(maps.getData().toString().contains("maps/search/nearby"));

        setLocationOn(false);
        daily.findViewById(R.id.iv_nearpetrolstn).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(daily).getNextStartedActivity().getAction());
    }

    @Test
    public void settingsRowsOpenTheStateListAndLocationSettings() {
        Activity settings = tap(launch(), R.id.iv_setting, SettingActivity.class);
        tap(settings, R.id.ic_choosecity, SelectStateActivity.class);
        // The GPS row in Settings goes straight to the location source settings.
        settings.findViewById(R.id.iv_gps).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
    }

    @Test
    public void stateListListsTheStatesAndOpensTheCityListWithTheCode() throws Exception {
        Activity daily = tap(launch(), R.id.iv_daily_prices, DailyFuelPricesActivity.class);
        final Activity states = tap(daily, R.id.iv_addyoutcity, SelectStateActivity.class);
        final ListView list = states.findViewById(R.id.state_list);
        // The state list gets its adapter after the screen opens, so the test waits for it before
        // counting.
        waitFor(() -> list.getAdapter() != null);
        String[] names = states.getResources().getStringArray(R.array.state_name);
        // The name and code arrays have equal lengths, so a state's index in names also picks its
        // code: Delhi's index leads to "DL".
        assertEquals(names.length, list.getAdapter().getCount());
        assertEquals(names.length, states.getResources().getStringArray(R.array.state_code).length);
        int delhi = java.util.Arrays.asList(names).indexOf("Delhi");
        shadowOf(list).performItemClick(delhi);
        // The tap's started intent is read rather than followed, and it must carry the state code
        // as the state_code extra.
        Intent cities = shadowOf(states).getNextStartedActivity();
        assertEquals(SelectCityActivity.class.getName(), cities.getComponent().getClassName());
        assertEquals("DL", cities.getStringExtra("state_code"));
    }

    @Test
    public void cngLpgListsItsCities() {
        Activity cng = tap(launch(), R.id.iv_cnglpg_gas, Cng_LpgActivity.class);
        ListView list = cng.findViewById(R.id.cng_lpg_list);
        String[] cities = cng.getResources().getStringArray(R.array.cng_lpg_city);
        // There is one row for each entry in cng_lpg_city.
        assertEquals(cities.length, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(cities[0], ((TextView) row.findViewById(R.id.cng_lpg_city)).getText().toString());
        // The first row shows the first city, and its price text starts with "CNG: Rs ".
        assertTrue(((TextView) row.findViewById(R.id.cng_price)).getText().toString().startsWith("CNG: Rs "));
    }
}
