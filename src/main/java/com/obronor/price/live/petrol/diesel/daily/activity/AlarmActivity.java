/*
 * Lets the user pick a time of day and schedules a daily broadcast to DailyNotificationReceiver at
 * that time. onCreate records the current hour and minute in Chour and Cminute, then shows the
 * TimePickerTheme1class dialog, which reads those fields to seed its picker. When a time is
 * chosen, onTimeSet turns it into the next future moment and passes it to setAlarm, which
 * registers the repeating alarm.
 */
package com.obronor.price.live.petrol.diesel.daily.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TimePicker;
import android.widget.Toast;

import com.obronor.price.live.petrol.diesel.daily.R;
import com.obronor.price.live.petrol.diesel.daily.notification.DailyNotificationReceiver;

import java.util.Calendar;

public class AlarmActivity extends AppCompatActivity {
    int Chour;
    int Cminute;
    private PendingIntent pendingIntent;
    TimePicker timePicker;
    TimePickerDialog timepickerdialog1;

    @SuppressLint("ValidFragment")
    public static class TimePickerTheme1class extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
        public TimePickerTheme1class() {
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlarmActivity activity = (AlarmActivity) getActivity();
            // Uses the light device-default theme and a 12-hour clock (is24HourView is false), and
            // also keeps the dialog on the activity's timepickerdialog1 field.
            activity.timepickerdialog1 = new TimePickerDialog(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, this, activity.Chour, activity.Cminute, false);
            return activity.timepickerdialog1;
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            Calendar calendar = Calendar.getInstance();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Keeps today's date and sets the chosen hour and minute with seconds at zero. A
                // time already past moves to tomorrow below.
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, 0);
            } else {
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, 0);
            }
            // Example: at 18:00, picking 07:30 gives today at 07:30, which is earlier than now, so
            // the trigger becomes tomorrow at 07:30. Picking 20:15 stays today.
            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            Log.e("TAG", "Hour-->: " + hourOfDay + "  minutes-->" + minute);
            ((AlarmActivity) getActivity()).setAlarm(calendar.getTimeInMillis());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_demo);
        this.timePicker = (TimePicker) findViewById(R.id.timePicker);
        Calendar c = Calendar.getInstance();
        // The picker starts at the current time.
        this.Chour = c.get(Calendar.HOUR_OF_DAY);
        this.Cminute = c.get(Calendar.MINUTE);
        new TimePickerTheme1class().show(getFragmentManager(), "Time Picker with Theme 1");
    }

    /**
     * currentTime is the first trigger in epoch milliseconds, as built in onTimeSet.
     */
    private void setAlarm(long currentTime) {
        // RTC alarms use wall-clock time and do not wake a sleeping device; the broadcast is
        // delivered when the device next wakes.
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent i = new Intent(this, DailyNotificationReceiver.class);
        // Repeats once a day. Request code 0 with the same intent replaces any earlier alarm.
        am.setRepeating(AlarmManager.RTC, currentTime, AlarmManager.INTERVAL_DAY, PendingIntent.getBroadcast(this, 0, i, 0));
        Toast.makeText(this, "DailyService is set", Toast.LENGTH_SHORT).show();
    }
}
