package com.obronor.price.live.petrol.diesel.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.Intent;

import com.obronor.price.live.petrol.diesel.daily.activity.AlarmActivity;
import com.obronor.price.live.petrol.diesel.daily.activity.timePickerDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;

import java.util.Calendar;

/**
 * The alarm screen and the time picker screen, opened by their intents.
 */
public class PickerScreensTest extends AppTest {

    @Test
    public void alarmScreenOpensItsPickerAtTheCurrentTime() {
        Calendar now = Calendar.getInstance();
        start(new Intent(app(), AlarmActivity.class));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        ShadowTimePickerDialog shadow = (ShadowTimePickerDialog) shadowOf(picker);
        assertEquals(now.get(Calendar.HOUR_OF_DAY), shadow.getHourOfDay());
    }

    @Test
    public void timePickerScreenButtonOpensAPickerThatCantBeCancelled() {
        timePickerDialog screen = (timePickerDialog) start(new Intent(app(), timePickerDialog.class));
        screen.findViewById(R.id.button1).performClick();
        idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        assertFalse(shadowOf(picker).isCancelable());
    }
}
