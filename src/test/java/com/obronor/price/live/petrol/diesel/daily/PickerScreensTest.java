/*
 * Checks the alarm screen and the time picker screen under Robolectric. The alarm screen shows a
 * TimePickerDialog as soon as it starts, with its hour set to the clock's. Confirming that dialog
 * shows a toast and schedules an alarm that repeats daily and targets DailyNotificationReceiver.
 * Recreating the alarm screen must leave a dialog showing again, and the button on the time picker
 * screen must open a picker that cannot be cancelled.
 */
package com.obronor.price.live.petrol.diesel.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.obronor.price.live.petrol.diesel.daily.activity.AlarmActivity;
import com.obronor.price.live.petrol.diesel.daily.activity.timePickerDialog;
import com.obronor.price.live.petrol.diesel.daily.notification.DailyNotificationReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * The alarm screen and the time picker screen, opened by their intents.
 */
public class PickerScreensTest extends AppTest {

    @Test
    public void alarmScreenOpensItsPickerAtTheCurrentTimeAndSetsADailyAlarm() {
        // The clock is read just before the screen starts, so that its hour can be compared with
        // the hour the dialog took when it was created.
        Calendar now = Calendar.getInstance();
        start(new Intent(app(), AlarmActivity.class));
        // getLatestDialog returns the dialog created most recently, so the cast holds only while
        // the picker is the last dialog this screen opened.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        ShadowTimePickerDialog shadow = (ShadowTimePickerDialog) shadowOf(picker);
        // Only the hour is compared with the clock; the minute is not checked.
        assertEquals(now.get(Calendar.HOUR_OF_DAY), shadow.getHourOfDay());

        // The positive button is the picker's confirm action; idle() runs before the toast and the
        // alarm manager are read.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("DailyService is set", ShadowToast.getTextOfLatestToast());
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // getNextScheduledAlarm gives the alarm due soonest, so this test depends on the picker's
        // alarm being the only one or the earliest one.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // INTERVAL_DAY is 86,400,000 ms, so an alarm set with a shorter or a one-shot interval
        // fails here.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The alarm's PendingIntent keeps the Intent it wraps, and the component of that Intent
        // must name the receiver class.
        assertEquals(DailyNotificationReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void alarmScreenKeepsItsPickerWhenRecreated() {
        // setup() takes the activity through create, start and resume, and recreate() destroys and
        // rebuilds it; a dialog tied only to the first instance would not show afterwards.
        Robolectric.buildActivity(AlarmActivity.class).setup().recreate();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void timePickerScreenButtonOpensAPickerThatCantBeCancelled() {
        // start() returns the activity it opened; the cast uses the screen class timePickerDialog,
        // whose name is lower case.
        timePickerDialog screen = (timePickerDialog) start(new Intent(app(), timePickerDialog.class));
        screen.findViewById(R.id.button1).performClick();
        idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // The shadow reports the dialog's cancelable flag, which must be false.
        assertFalse(shadowOf(picker).isCancelable());
    }
}
