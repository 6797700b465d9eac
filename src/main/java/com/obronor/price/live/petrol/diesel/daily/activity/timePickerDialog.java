package com.obronor.price.live.petrol.diesel.daily.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.obronor.price.live.petrol.diesel.daily.R;

import java.util.Calendar;

/**
 * Screen with one button that opens a time picker dialog fragment.
 */
public class timePickerDialog extends Activity {

    // Theme1 Button to open Time Picker with Theme 1.
    Button Theme1;

    // Java.util calendar Object
    Calendar calendar;

    // DialogFragment object
    DialogFragment dialogfragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_picker_dialog);


        Theme1 = (Button) findViewById(R.id.button1);

        // Initializing DialogFragment object using Theme1class.
        dialogfragment = new timePickerDialog.TimePickerTheme1class();

        // Registering Theme1 Button using setOnClickListener method.
        Theme1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Creating a fresh fragment for each click.
                dialogfragment = new timePickerDialog.TimePickerTheme1class();

                // Dialog cannot be cancelled by back press or touch outside of dialog area.
                dialogfragment.setCancelable(false);

                // Showing Fragment and saving into FragmentManager.
                dialogfragment.show(getFragmentManager(), "Time Picker with Theme 1");

            }
        });

    } // OnCreate Method Over.


    /**
     * Chour and Cminute are never assigned, so the picker opens at their default 0. Because
     * is24HourView is false, this shows as 12:00 AM.
     */
    public static class TimePickerTheme1class extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        TimePickerDialog timepickerdialog1;
        int Chour, Cminute;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Creating and returning TimePickerDialog.
            timepickerdialog1 = new TimePickerDialog(getActivity(), TimePickerDialog.THEME_DEVICE_DEFAULT_DARK, this, Chour, Cminute, false);

            return timepickerdialog1;

        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {


        }

    }

}
