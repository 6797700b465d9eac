/*
 * Drives the mileage calculator through the real launch path, from the home screen through Daily
 * prices. Each test fills the four fields, taps calculate, and then checks either the texts on the
 * result screen or the errors set on the fields.
 */
package com.obronor.price.live.petrol.diesel.daily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.obronor.price.live.petrol.diesel.daily.activity.DailyFuelPricesActivity;
import com.obronor.price.live.petrol.diesel.daily.activity.MileageCalculatorActivity;
import com.obronor.price.live.petrol.diesel.daily.activity.ResultMileageActivity;

import org.junit.Before;
import org.junit.Test;

/**
 * The mileage calculator, opened from Daily prices, and its result screen.
 */
public class MileageTest extends AppTest {
    private Activity calculator;

    /**
     * JUnit runs this before each test, so every test starts from a fresh launch and a new
     * calculator.
     */
    @Before
    public void open() {
        Activity daily = tap(launch(), R.id.iv_daily_prices, DailyFuelPricesActivity.class);
        calculator = tap(daily, R.id.iv_mileagecalc, MileageCalculatorActivity.class);
    }

    private EditText field(int id) {
        return calculator.findViewById(id);
    }

    /**
     * Overwrites all four fields and taps calculate, so one test can try several inputs in a row
     * on the same screen.
     */
    private void enter(String start, String stop, String litres, String cost) {
        field(R.id.iv_editstart).setText(start);
        field(R.id.iv_editstop).setText(stop);
        field(R.id.iv_liters).setText(litres);
        field(R.id.iv_costperliters).setText(cost);
        calculator.findViewById(R.id.iv_calculate).performClick();
    }

    @Test
    public void givesKmPerLitreAndCostPerKmCountingFractionsInFull() {
        // Both cases cover 1450 − 1000 = 450 km. With 15 litres that gives 450/15 = 30 km per
        // litre, and 100/30 = 3.333 rounds to 3.33. With 12.5 litres it gives 450/12.5 = 36
        // (truncating to 12 would give 37.5), and 90.5/36 = 2.514 rounds to 2.51.
        String[][] cases = {{"15", "100", "30 Km/Litre", "3.33 Rs/Km"}, {"12.5", "90.5", "36 Km/Litre", "2.51 Rs/Km"}};
        for (String[] given : cases) {
            enter("1000", "1450", given[0], given[1]);
            // follow fails unless calculate opened the result screen, and it consumes that intent
            // before the next case.
            Activity result = follow(calculator, ResultMileageActivity.class);
            assertEquals(given[2], ((TextView) result.findViewById(R.id.iv_mileage)).getText().toString());
            assertEquals(given[3], ((TextView) result.findViewById(R.id.iv_costperkm)).getText().toString());
        }
    }

    @Test
    public void emptyAndInvalidFieldsGetTheirErrors() {
        enter("1000", "1450", "", "100");
        assertEquals("Please enter litres", field(R.id.iv_liters).getError().toString());
        // Stop is below start, so the error goes on the stop field.
        enter("1450", "1000", "15", "100");
        assertEquals("stop km is greater then start km", field(R.id.iv_editstop).getError().toString());
        // A lone "." is not a number, so the input fails validation instead of being read as
        // empty.
        enter("1000", "1450", ".", "100");
        assertEquals("please enter valid litres", field(R.id.iv_liters).getError().toString());
        // None of the three invalid inputs may open a screen. The shadow returns null when nothing
        // was started.
        assertEquals(null, shadowOf(calculator).getNextStartedActivity());
    }
}
