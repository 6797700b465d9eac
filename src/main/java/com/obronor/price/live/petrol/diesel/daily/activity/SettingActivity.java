/*
 * Shows the saved city's petrol and diesel prices and lets the user choose a notification mode,
 * open the location settings, or go to state selection after an interstitial ad. The notification
 * modes are None, Daily at a picked time, and Always through a daily repeating broadcast. onResume
 * reloads the city and prices from TinyDB, shows them, and copies them into SharedPrefs and the
 * static Share fields. On the first visit of a new day with a network connection, it starts
 * LoadState, which fetches seven days of prices for the saved state code, stores the list and
 * picks the saved city's petrol and diesel prices. The static activity, dailyAlarm and pi are
 * shared with the static setAlarm and the nested time picker, so onCreate must have run before
 * either is used.
 */
package com.obronor.price.live.petrol.diesel.daily.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.obronor.price.live.petrol.diesel.daily.R;
import com.obronor.price.live.petrol.diesel.daily.model.CityModel;
import com.obronor.price.live.petrol.diesel.daily.notification.AlwaysService;
import com.obronor.price.live.petrol.diesel.daily.notification.AlwaysShowReceiver;
import com.obronor.price.live.petrol.diesel.daily.notification.DailyNotificationReceiver;
import com.obronor.price.live.petrol.diesel.daily.notification.DailyService;
import com.obronor.price.live.petrol.diesel.daily.share.GPSTracker;
import com.obronor.price.live.petrol.diesel.daily.share.MainApplication;
import com.obronor.price.live.petrol.diesel.daily.share.NetworkManager;
import com.obronor.price.live.petrol.diesel.daily.share.Share;
import com.obronor.price.live.petrol.diesel.daily.share.SharedPrefs;
import com.obronor.price.live.petrol.diesel.daily.share.TinyDB;
import com.obronor.price.live.petrol.diesel.daily.webservices.Webservice;
import com.google.android.gms.ads.AdListener;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so one onClick tells the clicked views apart by
 * comparing references.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView iv_back, iv_more,  iv_location;
    GPSTracker gps,gps1;
    LinearLayout iv_notification, iv_gps, ic_choosecity;
    /**
     * These are static, so LoadState and other code can write to them; findViews points them at
     * the views of the newest instance.
     */
    public static TextView txt_diesel_price, txt_petrol_price, txt_cityname;

    /**
     * Set in onCreate and read by setAlarm, the time picker and the dialogs, so it refers to the
     * most recently created instance.
     */
    public static Activity activity;
    /**
     * Assigned only by setAlarm. The None and Always choices use it only when pi is non-null,
     * which means setAlarm has already assigned it.
     */
    public static AlarmManager dailyAlarm;
    /**
     * Holds the rows parsed by LoadState or reloaded from TinyDB under Share.key_fuellist; both
     * onResume and LoadState replace it.
     */
    ArrayList<CityModel> cityModelArrayList = new ArrayList<>();
    /**
     * City names from each reply are appended to whatever the last onPostExecute left here, then
     * deduplicated, sorted and saved under Share.key_cur_cityname.
     */
    ArrayList<String> cItyCodeModelArrayList = new ArrayList<>();
    /**
     * Holds the rows of the full list whose city matches the saved "savecity"; onPostExecute
     * rebuilds it on every run.
     */
    ArrayList<CityModel> cur_cityModelArrayList = new ArrayList<>();
    TextView iv_city;
    TinyDB tinyDB;
    /**
     * Set to true in onResume and to false in onStop and onDestroy; the ad-closed handler opens
     * state selection only while it is true.
     */
    private boolean isInForeGround = false;
    int Chour, Cminute;
    CharSequence[] values = {"None" ," Always Show "," Daily "};
    AlertDialog alertDialog1;
    /**
     * Created by the Always choice and cancelled through alwaysAlarm by the Daily choice. Both are
     * instance fields, so in a new instance they start null and Daily skips that cancel.
     */
    PendingIntent api;
    /** The daily alarm that setAlarm sets, so that None and Always can cancel it. */
    static PendingIntent pi;
    AlarmManager alwaysAlarm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        Log.e("TAG", "onCreate:@@@ " );
        // activity must be set before TinyDB and GPSTracker are built from it, and before setAlarm
        // or the dialogs can use it.
        activity = this;
        tinyDB = new TinyDB(activity);
        // The city read from this preference file is only logged; the shown prices come from
        // TinyDB in onResume.
        SharedPreferences pref = getSharedPreferences("deaily_fule_price", MODE_PRIVATE);
        String city = pref.getString("city", "");
        Log.e("TAG", "city:--->"+city );
        gps = new GPSTracker(activity);
        // findViews must run before initViews and before the icon below, because both use the
        // fields it assigns.
        findViews();
        initViews();

        // Picks the location icon from the tracker made at creation; onResume repeats this check
        // with a fresh tracker each time the screen returns.
        if (gps.canGetLocation()) {
            iv_location.setImageDrawable(getResources().getDrawable(R.drawable.ic_off));
        } else {
            iv_location.setImageDrawable(getResources().getDrawable(R.drawable.ic_on));
        }
    }

    private void findViews() {
        iv_city = (TextView) findViewById(R.id.iv_city);

        txt_cityname = (TextView) findViewById(R.id.txt_cityname);
        txt_petrol_price = (TextView) findViewById(R.id.txt_petrol_price);
        txt_diesel_price = (TextView) findViewById(R.id.txt_diesel_price);

        iv_location = (ImageView) findViewById(R.id.iv_location);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_notification = (LinearLayout) findViewById(R.id.iv_notification);
        iv_gps = (LinearLayout) findViewById(R.id.iv_gps);
        ic_choosecity = (LinearLayout) findViewById(R.id.ic_choosecity);
    }

    private void initViews() {
        iv_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        iv_notification.setOnClickListener(this);
        iv_gps.setOnClickListener(this);
        ic_choosecity.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            this.onBackPressed();
        } else if (v == iv_more) {
            // The account page opens only when Share.is_button_click is set; otherwise the tap
            // does nothing.
            if (Share.is_button_click)
                AccountRedirectActivity.get_url(activity);
        } else if (v == iv_notification) {

            // "00.00" is the default onResume stores when no diesel price is saved, so the dialog
            // needs a loaded price; otherwise a toast asks for a city.
            if (!Share.current_fuel_diesel.equals("00.00")) {
                Log.e("TAG", "city:--> " );
                // The index of the chosen label (0 None, 1 Daily, 2 Always) is saved under
                // Share.selected and becomes the checked item the next time the dialog opens.
                final String[] select = {"None" ,"Daily", "Always"};

                final AlertDialog dialog = new AlertDialog.Builder(SettingActivity.activity)
                        .setTitle("Notification")
                        .setSingleChoiceItems(select, SharedPrefs.getInt(getApplicationContext(), Share.selected),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Each case stops the modes it does not use before it
                                        // saves its index, and each one dismisses the dialog
                                        // itself.
                                        switch (which) {
                                            case 0:
                                                // None stops both modes: it clears their
                                                // notifications, disables both receivers, stops both
                                                // services and cancels every alarm it can match.
                                                SharedPrefs.save(getApplicationContext(), Share.selected, 0);
                                                if (AlwaysShowReceiver.notificationManager != null) {
                                                    AlwaysShowReceiver.notificationManager.cancelAll();
                                                }
                                                ComponentName receiver = new ComponentName(SettingActivity.activity, DailyNotificationReceiver.class);
                                                PackageManager pm = SettingActivity.this.getPackageManager();
                                                // DONT_KILL_APP disables the receiver without
                                                // killing the app's process, so later broadcasts to
                                                // it are no longer delivered.
                                                pm.setComponentEnabledSetting(receiver,PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP);
                                                ComponentName alReceiver = new ComponentName(SettingActivity.activity, AlwaysShowReceiver.class);
                                                PackageManager alpm = SettingActivity.this.getPackageManager();
                                                alpm.setComponentEnabledSetting(alReceiver,PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP);

                                                Intent alwysIntent = new Intent(SettingActivity.activity, AlwaysService.class);
                                                ActivityManager alewysAlm = (ActivityManager) SettingActivity.this.getSystemService(ACTIVITY_SERVICE);
                                                // killBackgroundProcesses needs the
                                                // KILL_BACKGROUND_PROCESSES permission and acts only
                                                // on the package's background processes, not on this
                                                // foreground screen.
                                                alewysAlm.killBackgroundProcesses(SettingActivity.this.getPackageName());
                                                stopService(alwysIntent);
                                                stopService(new Intent(SettingActivity.activity,AlwaysService.class));

                                                AlarmManager alysAlam = (AlarmManager) SettingActivity.this.getSystemService(ALARM_SERVICE);
                                                Intent serviceAlws = new Intent(getBaseContext(), AlwaysService.class);
                                                // AlarmManager.cancel matches by intent equality and
                                                // request code, ignoring extras, so this rebuilt
                                                // PendingIntent for AlwaysService with code 0
                                                // cancels any alarm set with an equal one.
                                                PendingIntent alwysPending = PendingIntent.getService(getApplicationContext(), 0, serviceAlws, PendingIntent.FLAG_UPDATE_CURRENT);
                                                alysAlam.cancel(alwysPending);

                                                if (DailyNotificationReceiver.notificationManager != null) {
                                                    DailyNotificationReceiver.notificationManager.cancelAll();
                                                }
                                                // pi is non-null only after setAlarm has run, so
                                                // this cancel never reaches a dailyAlarm that was
                                                // never assigned.
                                                if (pi != null) {
                                                    SettingActivity.dailyAlarm.cancel(pi);
                                                }
                                                Intent dailyintent = new Intent(SettingActivity.activity, DailyService.class);
                                                ActivityManager dailyAlm = (ActivityManager) SettingActivity.this.getSystemService(ACTIVITY_SERVICE);
                                                dailyAlm.killBackgroundProcesses(SettingActivity.this.getPackageName());
                                                stopService(dailyintent);
                                                stopService(new Intent(SettingActivity.activity,DailyService.class));

                                                AlarmManager dailyAlrm = (AlarmManager) SettingActivity.this.getSystemService(ALARM_SERVICE);
                                                Intent dailyServiceInt = new Intent(getBaseContext(), DailyService.class);
                                                PendingIntent dailyPending = PendingIntent.getService(getApplicationContext(), 0, dailyServiceInt, PendingIntent.FLAG_UPDATE_CURRENT);
                                                dailyAlrm.cancel(dailyPending);
                                                dialog.dismiss();
                                                break;
                                            // Daily stops the Always mode and saves index 1, then
                                            // shows the time picker; the daily alarm is only
                                            // scheduled later, when onTimeSet calls setAlarm.
                                            case 1:
                                                if (AlwaysService.notificationManager != null) {
                                                    AlwaysService.notificationManager.cancelAll();
                                                }
                                                // api is null when this instance never ran the
                                                // Always choice, and then only the rebuilt service
                                                // PendingIntent below is cancelled.
                                                if (api != null)
                                                    alwaysAlarm.cancel(api);
                                                ComponentName alReceiverd = new ComponentName(SettingActivity.activity, AlwaysShowReceiver.class);
                                                PackageManager alpmd = SettingActivity.this.getPackageManager();
                                                alpmd.setComponentEnabledSetting(alReceiverd,PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP);

                                                Intent ai = new Intent(SettingActivity.activity, AlwaysService.class);
                                                ActivityManager am11 = (ActivityManager) SettingActivity.this.getSystemService(ACTIVITY_SERVICE);
                                                am11.killBackgroundProcesses(SettingActivity.this.getPackageName());
                                                stopService(ai);
                                                stopService(new Intent(SettingActivity.activity,AlwaysService.class));

                                                AlarmManager aaManager = (AlarmManager) SettingActivity.this.getSystemService(ALARM_SERVICE);
                                                Intent intent11 = new Intent(getBaseContext(), AlwaysService.class);
                                                PendingIntent pIntent1 = PendingIntent.getService(getApplicationContext(), 0, intent11, PendingIntent.FLAG_UPDATE_CURRENT);
                                                aaManager.cancel(pIntent1);
                                                SharedPrefs.save(getApplicationContext(), Share.selected, 1);

                                                // These outer fields do not set the picker's start
                                                // time; TimePickerTheme1class reads the clock again
                                                // into its own fields.
                                                Calendar calendar = Calendar.getInstance();
                                                Chour = calendar.get(Calendar.HOUR_OF_DAY);
                                                Cminute = calendar.get(Calendar.MINUTE);

                                                DialogFragment dialogfragment = new TimePickerTheme1class();
                                                // The fragment cannot be cancelled, and its cancel
                                                // button is hidden when shown, so the dialog is
                                                // normally closed by setting a time, which schedules
                                                // the daily alarm.
                                                dialogfragment.setCancelable(false);
                                                dialogfragment.show(getFragmentManager(), "Time Picker with Theme 1");
                                                dialog.dismiss();
                                                break;
                                            case 2:
                                                // Always saves index 2, stops the Daily mode
                                                // (notifications, pi, receiver, service and both
                                                // alarm forms), then schedules and enables
                                                // AlwaysShowReceiver.
                                                SharedPrefs.save(getApplicationContext(), Share.selected, 2);
                                                if (DailyService.notificationManager != null) {
                                                    DailyService.notificationManager.cancelAll();
                                                }
                                                if (pi != null) {
                                                    SettingActivity.dailyAlarm.cancel(pi);
                                                }
                                                ComponentName receivera = new ComponentName(SettingActivity.activity,DailyNotificationReceiver.class);
                                                PackageManager pma = SettingActivity.this.getPackageManager();
                                                pma.setComponentEnabledSetting(receivera,PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP);

                                                Intent i = new Intent(SettingActivity.activity, DailyService.class);
                                                ActivityManager am1 = (ActivityManager) SettingActivity.this.getSystemService(ACTIVITY_SERVICE);
                                                am1.killBackgroundProcesses(SettingActivity.this.getPackageName());
                                                stopService(i);
                                                Intent intentt = new Intent(SettingActivity.activity, DailyNotificationReceiver.class);
                                                // This cancel matches only a broadcast PendingIntent
                                                // for DailyNotificationReceiver made with request
                                                // code 1253.
                                                PendingIntent pendingIntent = PendingIntent.getBroadcast(SettingActivity.this.getApplicationContext(), 1253, intentt, 0);
                                                AlarmManager alarmManager = (AlarmManager) SettingActivity.this.getSystemService(ALARM_SERVICE);
                                                alarmManager.cancel(pendingIntent);

                                                stopService(new Intent(SettingActivity.activity,DailyService.class));
                                                AlarmManager aManager = (AlarmManager) SettingActivity.this.getSystemService(ALARM_SERVICE);
                                                Intent intent1 = new Intent(getBaseContext(), DailyService.class);
                                                PendingIntent pIntent = PendingIntent.getService(getApplicationContext(), 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                                                aManager.cancel(pIntent);

                                                final Calendar updateTime = Calendar.getInstance();
                                                updateTime.setTimeZone(TimeZone.getDefault());
                                                updateTime.set(Calendar.HOUR_OF_DAY, 12);
                                                updateTime.set(Calendar.MINUTE, 30);

                                                Intent downloader = new Intent(SettingActivity.activity, AlwaysShowReceiver.class);
                                                downloader.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                // FLAG_CANCEL_CURRENT drops any existing matching
                                                // PendingIntent and makes a new one, which api keeps
                                                // so the Daily choice can cancel it.
                                                api = PendingIntent.getBroadcast(SettingActivity.activity, 0, downloader, PendingIntent.FLAG_CANCEL_CURRENT);
                                                alwaysAlarm = (AlarmManager) SettingActivity.this.getSystemService(ALARM_SERVICE);
                                                // The first trigger is the current time, so it fires
                                                // at once and then every 24 hours; RTC_WAKEUP wakes
                                                // the device for it.
                                                alwaysAlarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_DAY, api);

                                                ComponentName alreceiver = new ComponentName(SettingActivity.activity, AlwaysShowReceiver.class);
                                                PackageManager aapm = SettingActivity.this.getPackageManager();
                                                // The receiver is enabled after the alarm is set;
                                                // None and Daily disable it again.
                                                aapm.setComponentEnabledSetting(alreceiver,PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);
                                                Log.d("ME", "DailyService started");
                                                dialog.dismiss();
                                                break;
                                        }
                                    }
                                })
                        .create();
                dialog.show();
            } else {
                Toast.makeText(activity, "Please choose city", Toast.LENGTH_SHORT).show();
            }

        } else if (v == iv_gps) {

            // Both branches open the same location settings screen, whatever the tracker reports.
            if (gps.canGetLocation()) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            } else {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
            // The tracker is rebuilt as soon as the settings screen starts, before the user comes
            // back; onResume builds its own tracker to refresh the icon.
            gps = new GPSTracker(activity);
        } else if (v == ic_choosecity) {
            // When requestNewInterstitial returns false, state selection opens at once. Otherwise
            // the listener below opens it only after the ad closes.
            if(!MainApplication.getInstance().requestNewInterstitial())
            {
                Intent i = new Intent(activity, SelectStateActivity.class);
                startActivity(i);
            }
            else
            {
                MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // When the screen is no longer in the foreground, the close is ignored:
                        // the listener stays attached and no screen opens.
                        if(isInForeGround)
                        {
                            // The listener, ad and request are cleared before LoadAds, so the next
                            // tap depends on a freshly loaded interstitial.
                            MainApplication.getInstance().mInterstitialAd.setAdListener(null);
                            MainApplication.getInstance().mInterstitialAd = null;
                            MainApplication.getInstance().ins_adRequest = null;
                            MainApplication.getInstance().LoadAds();

                            Intent i = new Intent(activity, SelectStateActivity.class);
                            startActivity(i);
                        }

                    }
                    @Override
                    public void onAdFailedToLoad(int i) {
                        // These two only forward to super, so state selection opens only through
                        // onAdClosed.
                        super.onAdFailedToLoad(i);
                    }
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                });
            }
        }
    }


    /**
     * Static so the time picker fragment can call it; it relies on activity having been set in
     * onCreate.
     */
    public static void setAlarm(long time) {
        dailyAlarm = (AlarmManager) activity.getSystemService(ALARM_SERVICE);
        Intent i = new Intent(activity, DailyNotificationReceiver.class);
        // Request code 0 with no flags returns an existing matching PendingIntent if there is one,
        // and pi keeps it for the None and Always choices to cancel.
        pi = PendingIntent.getBroadcast(activity, 0, i, 0);
        // RTC does not wake the device, so a trigger that falls during sleep is delivered at the
        // next wake. It repeats every INTERVAL_DAY (86,400,000 ms); onTimeSet moves a time
        // already past to tomorrow, so picking 09:00 at 10:00 first fires tomorrow at 09:00.
        dailyAlarm.setRepeating(AlarmManager.RTC, time, AlarmManager.INTERVAL_DAY, pi);
        ComponentName receiver = new ComponentName(activity, DailyNotificationReceiver.class);
        PackageManager pm = activity.getPackageManager();
        // The receiver is enabled so the alarm's broadcast reaches it; None and Always disable it
        // again.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        Toast.makeText(activity, "Set daily notification", Toast.LENGTH_SHORT).show();
    }

    /**
     * The fragment is a public static nested class with the default constructor, so the framework
     * can recreate it after a configuration change.
     */
    @SuppressLint("ValidFragment")
    public static class TimePickerTheme1class extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        /**
         * These fields shadow the outer activity's fields of the same name and are filled again
         * each time the dialog is created.
         */
        int Chour, Cminute;
        TimePickerDialog timepickerdialog1;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            Calendar calendar = Calendar.getInstance();

            Chour = calendar.get(Calendar.HOUR_OF_DAY);
            Cminute = calendar.get(Calendar.MINUTE);

            // The false argument puts the picker in 12-hour mode with AM/PM, opening at the
            // current time.
            timepickerdialog1 = new TimePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
                    this, Chour,Cminute, false);

            // Hide the cancel button once the dialog is shown
            timepickerdialog1.setOnShowListener(new CancelListener());


            return timepickerdialog1;
        }

        /**
         * getButton returns the button only after the dialog is shown, so the hide happens in
         * onShow; the class is inner so it can reach timepickerdialog1.
         */
        private class CancelListener implements DialogInterface.OnShowListener {
            @Override
            public void onShow(DialogInterface dialog) {
                timepickerdialog1.getButton(TimePickerDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
            }
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            Calendar calendar = Calendar.getInstance();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // set() leaves MILLISECOND at its current value, so the trigger falls within one
                // second after the chosen minute of today (tomorrow once that has passed).
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, 0);
            } else {

                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, 0);
            }

            // Adding one to DAY_OF_MONTH rolls over the month and year, so a time already past on
            // the last day of a month moves to the first day of the next.
            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            Log.e("TAG", "Hour-->: "+hourOfDay+ "  minutes-->" + minute);

            // setAlarm uses the static activity rather than this fragment's getActivity(), so it
            // schedules through the most recently created SettingActivity.
            setAlarm(calendar.getTimeInMillis());
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Only shown if the dialog is cancelled, which setCancelable(false) and the hidden
            // cancel button make unlikely in normal use.
            Toast.makeText(getActivity(), "Date Picker Canceled.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        // Marks the screen as in the foreground, refreshes the location icon, reloads the city and
        // prices, and then decides whether today's data needs a refresh.
        super.onResume();
        isInForeGround = true;
        // Starts loading ads again when MainApplication reports none loaded, so a later city tap
        // can show an interstitial.
        if (!MainApplication.getInstance().isLoaded()) {
            MainApplication.getInstance().LoadAds();
        }
        gps1 = new GPSTracker(activity);

        if (gps1.canGetLocation()) {
            Log.e("TAG", "onResume:---> enable " );
            iv_location.setImageDrawable(getResources().getDrawable(R.drawable.ic_off));
        } else {
            Log.e("TAG", "onResume:---> disable " );
            iv_location.setImageDrawable(getResources().getDrawable(R.drawable.ic_on));
        }
        // This first read uses the default "Choose City" and only fills iv_city with the text
        // before the first space; for example, "New Delhi,Delhi" shows "New".
        Share.current_fuel_city = tinyDB.getString("savecitystate", "Choose City");
        if(!Share.current_fuel_city.equalsIgnoreCase("Choose City"))
        {
            String[] separated = Share.current_fuel_city.split(" ");
            iv_city.setText(separated[0]);
        }

        Share.current_fuel_petrol = tinyDB.getString("petrol", "00.00");
        Share.current_fuel_diesel = tinyDB.getString("diesel", "00.00");
        // Read again with a different default, and this value is what the name view and the "Add
        // Your City" check below see.
        Share.current_fuel_city = tinyDB.getString("savecitystate", "Add Your City");

        txt_cityname.setText(Share.current_fuel_city);
        txt_diesel_price.setText(Share.current_fuel_diesel);
        txt_petrol_price.setText(Share.current_fuel_petrol);

        new SharedPrefs();
        // Copies the shown texts into SharedPrefs under "citys", "petrols" and "diesels",
        // including the defaults when nothing is saved.
        SharedPrefs.save(getApplicationContext(), "citys", txt_cityname.getText().toString());
        SharedPrefs.save(getApplicationContext(), "petrols", txt_petrol_price.getText().toString());
        SharedPrefs.save(getApplicationContext(), "diesels", txt_diesel_price.getText().toString());

        Log.e("TAG", "onResume: city "+txt_cityname.getText());
        Log.e("TAG", "onResume: diesel"+txt_diesel_price.getText());
        Log.e("TAG", "onResume: petrol"+txt_petrol_price.getText());
        // With no saved city, no refresh is tried and the defaults stay on screen.
        if(Share.current_fuel_city.equalsIgnoreCase("Add Your City"))
        {
            Log.e("TAG", "if onResume: " );
        }
        else {
            Log.e("TAG", "else if onResume: " );
            // Refresh prices when the stored day differs from today
            int backdate = tinyDB.getInt("datedataback");
            Date c = Calendar.getInstance().getTime();
            // The year comes first, so a later day always gives a greater number.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
            String formattedDate = df.format(c);
            // The new day is written before the comparison, so backdate holds the value from the
            // previous visit and today's value is stored in every branch but the offline refresh
            // one. A backdate of 0 skips both refresh branches.
            tinyDB.putInt("datedataback", Integer.parseInt(formattedDate));
            // An earlier stored day with a connection starts LoadState; the same day on both reads
            // takes neither branch, so the shown prices stay as loaded.
            if (backdate < Integer.parseInt(formattedDate) && backdate != 0) {
                if (NetworkManager.isInternetConnected(this)) {
                    new LoadState().execute();
                } else {
                    // Offline the day keeps its old value, so a later visit today still refreshes.
                    tinyDB.putInt("datedataback", backdate);
                }
            } else if (backdate > Integer.parseInt(formattedDate) && backdate != 0) {
                // When the stored day is after today, the prices come from the cached list: rows
                // for "savecity" dated today in dd-MM-yyyy format replace petrol and diesel by
                // their type. The text views were filled above and are not updated here.
                cityModelArrayList = tinyDB.getAdListObject_CityModel(Share.key_fuellist);

                Date c1 = Calendar.getInstance().getTime();
                SimpleDateFormat df1 = new SimpleDateFormat("dd-MM-yyyy");
                String formattedDate1 = df1.format(c1);
                for (int j = 0; j < cityModelArrayList.size(); j++) {

                    if (cityModelArrayList.get(j).getCity().equalsIgnoreCase(tinyDB.getString("savecity"))
                            && cityModelArrayList.get(j).getDate().equalsIgnoreCase(formattedDate1)) {
                        try {

                            // savecitystate must contain a comma; without one, separated[1]
                            // throws, the catch logs it and that row's price is not applied.
                            String[] separated = tinyDB.getString("savecitystate").split(",");
                            Share.current_fuel_city = tinyDB.getString("savecity") + "," + separated[1];

                            if (cityModelArrayList.get(j).getType().equalsIgnoreCase("Petrol")) {
                                Share.current_fuel_petrol = cityModelArrayList.get(j).getPrice();
                                tinyDB.putString("petrol", Share.current_fuel_petrol);
                            }
                            if (cityModelArrayList.get(j).getType().equalsIgnoreCase("Diesel")) {
                                Share.current_fuel_diesel = cityModelArrayList.get(j).getPrice();
                                tinyDB.putString("diesel", Share.current_fuel_diesel);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onStop already clears the flag; clearing it here too keeps it false whichever callback
        // runs last.
        isInForeGround = false;
    }



    @Override
    protected void onStop() {
        super.onStop();
        isInForeGround = false;
    }

    /**
     * doInBackground runs off the main thread and only fills the lists; onPostExecute runs on the
     * main thread, saves them and updates the static text views.
     */
    private class LoadState extends AsyncTask<Void, Void, Void> {
        String response = "", response2 = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            try {
                // Rows from an earlier run are dropped, so only this reply is parsed and stored.
                cityModelArrayList.clear();

                // The request asks for seven days of prices for the state code saved under
                // "statesavecode".
                String temp = "https://aadhaarnews-fuel-price-api-india-v1.p.mashape.com/GetPetrolDieselPriceWithState?days=7&state=" +tinyDB.getString("statesavecode");
                Log.e("responseurl", temp);
                // Only spaces are encoded, as %20, so a state code with a space still forms a
                // valid URL; no other characters are escaped.
                temp = temp.replaceAll(" ", "%20");
                URL sourceUrl = new URL(temp);
                response = Webservice.fuelGET(sourceUrl);


                // An empty response skips parsing. Any network or JSON exception ends the loop,
                // and the catch drops the rows parsed before the failure.
                if (!response.equalsIgnoreCase("")) {
                    // The reply must be a JSON array of objects, each with city, company, date,
                    // price and type strings; getString throws when one is missing.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        CityModel cityModel = new CityModel();
                        // The id is the row's index in this reply, so ids start at 0 on every run.
                        cityModel.setId(i);
                        cityModel.setCity(jsonObject.getString("city"));
                        cityModel.setCompany(jsonObject.getString("company"));

                        cityModel.setDate(jsonObject.getString("date"));
                        cityModel.setPrice(jsonObject.getString("price"));
                        cityModel.setType(jsonObject.getString("type"));
                        // Rows are appended to the field list, which was emptied above.
                        cityModelArrayList.add(cityModel);
                        cItyCodeModelArrayList.add(jsonObject.getString("city"));


                     }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A reply that fails partway is not stored, so the last full list stays.
                cityModelArrayList.clear();
            }
             return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // An empty list, from an empty reply or a failure, skips saving, so the list stored by
            // an earlier run is used below.
            if (cityModelArrayList.size() != 0) {
                tinyDB.putAdListObject_CityModel(Share.key_fuellist, cityModelArrayList);
                // LinkedHashSet drops repeated names, and sort puts them in natural String order,
                // which is case-sensitive; for example, ["Pune","Agra","Pune"] becomes
                // ["Agra","Pune"].
                LinkedHashSet<String> stringSet = new LinkedHashSet<String>(cItyCodeModelArrayList);
                ArrayList<String> listWithoutDuplicates = new ArrayList<String>(stringSet);
                Collections.sort(listWithoutDuplicates);
                cItyCodeModelArrayList.clear();
                cItyCodeModelArrayList = listWithoutDuplicates;
                Log.e("tad", String.valueOf(cItyCodeModelArrayList.size()));

                tinyDB.putListString(Share.key_cur_cityname, cItyCodeModelArrayList);


            }
            // Reloading from TinyDB lets the city selection work whether or not this run saved a
            // new list.
            cityModelArrayList = tinyDB.getAdListObject_CityModel(Share.key_fuellist);
            cur_cityModelArrayList.clear();

            for (int j = 0; j < cityModelArrayList.size(); j++) {

                // Matching is case-insensitive, and matching rows keep the reply's order, which
                // decides which rows form the pair below.
                if (cityModelArrayList.get(j).getCity().equalsIgnoreCase(tinyDB.getString("savecity"))) {
                    // The list was emptied above, so the get(0..2) reads below see only this run's rows.
                    cur_cityModelArrayList.add(cityModelArrayList.get(j));
                    Log.e("city_price", cityModelArrayList.get(j).getPrice());

                    Log.e("city", cityModelArrayList.get(j).getCity());

                }
             }
            // A pair needs two matching rows in cur_cityModelArrayList, and a third when the first
            // two differ in company. With fewer rows the prices stay as they were. Each pair sets
            // whichever of petrol or diesel its type names.
            if (cur_cityModelArrayList.size() > 1 && cur_cityModelArrayList.get(0).getCompany().equalsIgnoreCase(cur_cityModelArrayList.get(1).getCompany())) {
                // For example, rows [X Petrol 101, X Diesel 94] share a company, so row 0 sets
                // petrol to 101 and row 1 sets diesel to 94.
                if (cur_cityModelArrayList.get(0).getType().equalsIgnoreCase("Diesel")) {

                    Share.current_fuel_diesel = cur_cityModelArrayList.get(0).getPrice();
                    Log.e("diesel", cur_cityModelArrayList.get(0).getPrice());
                    tinyDB.putString("diesel", cur_cityModelArrayList.get(0).getPrice());
                } else if (cur_cityModelArrayList.get(0).getType().equalsIgnoreCase("Petrol")) {
                    Share.current_fuel_petrol = cur_cityModelArrayList.get(0).getPrice();
                    tinyDB.putString("petrol", cur_cityModelArrayList.get(0).getPrice());
                    Log.e("petrol", cur_cityModelArrayList.get(0).getPrice());
                }
                Log.e("cur_cityModelArrayList", "" + cur_cityModelArrayList.size());
                // If both rows have the same type, this second row's price replaces the first
                // one's.
                if (cur_cityModelArrayList.get(1).getType().equalsIgnoreCase("Petrol")) {
                    Share.current_fuel_petrol = cur_cityModelArrayList.get(1).getPrice();
                    tinyDB.putString("petrol", cur_cityModelArrayList.get(1).getPrice());
                    Log.e("petrol", cur_cityModelArrayList.get(1).getPrice());
                } else if (cur_cityModelArrayList.get(1).getType().equalsIgnoreCase("Diesel")) {
                    Share.current_fuel_diesel = cur_cityModelArrayList.get(1).getPrice();
                    Log.e("diesel", cur_cityModelArrayList.get(1).getPrice());
                    tinyDB.putString("diesel", cur_cityModelArrayList.get(1).getPrice());
                }
            } else if (cur_cityModelArrayList.size() > 2 && cur_cityModelArrayList.get(1).getCompany().equalsIgnoreCase(cur_cityModelArrayList.get(2).getCompany())) {
                // For example, [X Petrol, Y Petrol, Y Diesel] fails the first test because X and Y
                // differ, so rows 1 and 2 supply petrol and diesel.
                if (cur_cityModelArrayList.get(1).getType().equalsIgnoreCase("Diesel")) {

                    Share.current_fuel_diesel = cur_cityModelArrayList.get(1).getPrice();
                    Log.e("diesel", cur_cityModelArrayList.get(1).getPrice());
                    tinyDB.putString("diesel", cur_cityModelArrayList.get(1).getPrice());
                } else if (cur_cityModelArrayList.get(1).getType().equalsIgnoreCase("Petrol")) {
                    Share.current_fuel_petrol = cur_cityModelArrayList.get(1).getPrice();
                    tinyDB.putString("petrol", cur_cityModelArrayList.get(1).getPrice());
                    Log.e("petrol", cur_cityModelArrayList.get(1).getPrice());
                }
                Log.e("cur_cityModelArrayList", "" + cur_cityModelArrayList.size());
                if (cur_cityModelArrayList.get(2).getType().equalsIgnoreCase("Petrol")) {
                    Share.current_fuel_petrol = cur_cityModelArrayList.get(2).getPrice();
                    tinyDB.putString("petrol", cur_cityModelArrayList.get(2).getPrice());
                    Log.e("petrol", cur_cityModelArrayList.get(2).getPrice());
                } else if (cur_cityModelArrayList.get(2).getType().equalsIgnoreCase("Diesel")) {
                    Share.current_fuel_diesel = cur_cityModelArrayList.get(2).getPrice();
                    Log.e("diesel", cur_cityModelArrayList.get(2).getPrice());
                    tinyDB.putString("diesel", cur_cityModelArrayList.get(2).getPrice());
                }
            }
            if (!cur_cityModelArrayList.isEmpty()) {
                // Records the date of the first matching row, whether or not a price pair was
                // found.
                tinyDB.putString("cur_date", cur_cityModelArrayList.get(0).getDate());
            }
            // No default is given here, so the name view shows whatever TinyDB returns for a
            // missing key; the prices shown are the Share values, unchanged when no pair matched.
            Share.current_fuel_city = tinyDB.getString("savecitystate");
            txt_cityname.setText(Share.current_fuel_city);
            txt_diesel_price.setText(Share.current_fuel_diesel);
            txt_petrol_price.setText(Share.current_fuel_petrol);


        }
    }
}
