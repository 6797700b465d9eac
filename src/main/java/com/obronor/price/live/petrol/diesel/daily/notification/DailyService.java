/*
 * Posts a daily notification with the petrol and diesel prices of the user's saved city, and
 * refreshes the stored price list when the day has changed since the last start. onStartCommand
 * compares today's date with the date saved by the previous run. On a new day with a connection it
 * runs LoadState, which downloads the state's price rows off the main thread, stores them, picks
 * the saved city's prices and posts the notification from onPostExecute. Offline it takes the
 * prices from the stored list, and on the same day it posts with the values already held in Share.
 * Prices travel through static Share fields and TinyDB keys, and getAudioNotificationView reads
 * them into a custom layout.
 */
package com.obronor.price.live.petrol.diesel.daily.notification;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.obronor.price.live.petrol.diesel.daily.R;
import com.obronor.price.live.petrol.diesel.daily.activity.SettingActivity;
import com.obronor.price.live.petrol.diesel.daily.model.CityModel;
import com.obronor.price.live.petrol.diesel.daily.share.NetworkManager;
import com.obronor.price.live.petrol.diesel.daily.share.Share;
import com.obronor.price.live.petrol.diesel.daily.share.TinyDB;
import com.obronor.price.live.petrol.diesel.daily.webservices.Webservice;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyService extends Service {
    /**
     * Rows of the last download, or of the stored list. LoadState fills it on its worker thread
     * and reads it later in onPostExecute on the main thread.
     */
    ArrayList<CityModel> cityModelArrayList = new ArrayList<>();
    /**
     * Rows of cityModelArrayList whose city matches "savecity", in stored order. onPostExecute
     * rebuilds it on each run and picks the prices from it.
     */
    ArrayList<CityModel> cur_cityModelArrayList = new ArrayList<>();
    /**
     * Gets the city of every parsed row, repeats included. onPostExecute turns it into a sorted
     * list of distinct names before saving it.
     */
    ArrayList<String> cItyCodeModelArrayList = new ArrayList<>();
    /**
     * Id for the next notification. It is incremented after each post, so a new post does not
     * replace the previous one. Because it is static, it lasts across service instances within one
     * process.
     */
    public static int MID = 0;
    /**
     * Static so that onCreate of a later instance can cancel the notification whose id is MID at
     * that moment. Each post assigns it again.
     */
    public static NotificationManager notificationManager;
    TinyDB tinyDB;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before onStartCommand, which reads and writes the saved date through it.
        tinyDB = new TinyDB(getApplicationContext());
        Log.e("TAG", "onCreate: ");
        // Stays null until the first post in this process, so nothing is cancelled on the first
        // start.
        if (notificationManager != null) {
            notificationManager.cancel(MID);
        }

    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // Date of the previous run as a yyyyMMdd number. The check below treats 0 as no earlier
        // run.
        int backdate = tinyDB.getInt("datedataback");
        Date c = Calendar.getInstance().getTime();
        // The pattern gives eight digits, which fits in an int, and numeric order then matches
        // calendar order.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String formattedDate = df.format(c);
        Log.e("TAG", "formattedDate:--->" + " " + formattedDate);
        // The date is written before the comparison, so backdate keeps the previous run's value.
        // Example: "20240305" parses to 20240305, so a later day is always greater.
        tinyDB.putInt("datedataback", Integer.parseInt(formattedDate));
        // A refresh happens only when the day has moved forward and an earlier date exists. The
        // first run, a second start on the same day, or a clock set back all take the else branch.
        if (backdate < Integer.parseInt(formattedDate) && backdate!=0) {
            Log.e("TAG", "date change ");
            // The download needs a network. Without one, the list saved by the last successful
            // LoadState is used.
            if (NetworkManager.isInternetConnected(getApplicationContext()))
            {
                new LoadState().execute();
            }
            else
            {
                cityModelArrayList = tinyDB.getAdListObject_CityModel(Share.key_fuellist);
                Date c1 = Calendar.getInstance().getTime();
                // Stored row dates are compared in day-month-year form with dashes, so only rows
                // for today can update the prices.
                SimpleDateFormat df1 = new SimpleDateFormat("dd-MM-yyyy");
                String formattedDate1 = df1.format(c1);

                for (int i = 0; i < cityModelArrayList.size(); i++) {
                    // City names are compared ignoring case. If no row for today matches, Share
                    // keeps its earlier values.
                    if (cityModelArrayList.get(i).getCity().equalsIgnoreCase(tinyDB.getString("savecity")) && cityModelArrayList.get(i).getDate().equalsIgnoreCase(formattedDate1)) {
                        try {
                            // "savecitystate" is split on commas and index 1 is used as the state
                            // part. A value with no comma throws here, the catch below handles it,
                            // and that row's price is not applied.
                            String statecode[] = tinyDB.getString("savecitystate").split(",");
                            Share.current_fuel_city = tinyDB.getString("savecity") + "," + statecode[1];
                            // A row of any other type sets nothing. When several rows of one type
                            // match, the last one wins.
                            if (cityModelArrayList.get(i).getType().equalsIgnoreCase("Petrol")) {
                                Share.current_fuel_petrol = cityModelArrayList.get(i).getPrice();
                                tinyDB.putString("petrol", Share.current_fuel_petrol);
                            }
                            if (cityModelArrayList.get(i).getType().equalsIgnoreCase("Diesel")) {
                                Share.current_fuel_diesel = cityModelArrayList.get(i).getPrice();
                                tinyDB.putString("diesel", Share.current_fuel_diesel);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


                Log.e("TAG", "no connection: ");
                long when = System.currentTimeMillis();
                notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Tapping the notification opens SettingActivity with FLAG_ACTIVITY_CLEAR_TOP, so
                // an existing instance is brought to the top.
                Intent notificationIntent = new Intent(this, SettingActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 0 with FLAG_UPDATE_CURRENT makes every post share one
                // PendingIntent, updated in place.
                PendingIntent pendingIntent =
                        PendingIntent.getActivity(this, 0, notificationIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // The channel id is the app name plus " ChannelId". On Android O and later it must
                // match the channel created below.
                NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this
                        , getResources().getString(R.string.app_name) + " ChannelId")
                        .setSmallIcon(R.drawable.appicon)
                        .setContentTitle("Alaram Fired")
                        .setContentText("Events To be PErformed")
                        .setSound(alarmSound)
                        .setAutoCancel(true).setWhen(when)
                        .setContent(getAudioNotificationView(this))
                        .setContentIntent(pendingIntent)
                        .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});

                // Channels exist from API 26 on. Creating a channel with an id that already exists
                // leaves a single channel, so repeating this on each run does not add channels.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CharSequence name = getResources().getString(R.string.app_name) + " ChannelId";
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel(name + "", getResources().getString(R.string.app_name) + " Channel", importance);
                    notificationManager.createNotificationChannel(mChannel);
                }
                // Posts under the current MID and then advances it, so the next post gets its own
                // id.
                notificationManager.notify(MID, mNotifyBuilder.build());
                MID++;

            }
        }
        else
        {
            // Same notification as the offline branch, but with no price lookup. It shows whatever
            // Share holds at this point.
            Log.e("TAG", "not change");
            long when = System.currentTimeMillis();
            notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(this, SettingActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(this, 0, notificationIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this
                    , getResources().getString(R.string.app_name) + " ChannelId")
                    .setSmallIcon(R.drawable.appicon)
                    .setContentTitle("Alaram Fired")
                    .setContentText("Events To be PErformed")
                    .setSound(alarmSound)
                    .setAutoCancel(true).setWhen(when)
                    .setContent(getAudioNotificationView(this))
                    .setContentIntent(pendingIntent)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                CharSequence name = getResources().getString(R.string.app_name) + " ChannelId";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(name + "", getResources().getString(R.string.app_name) + " Channel", importance);
                notificationManager.createNotificationChannel(mChannel);
            }
            notificationManager.notify(MID, mNotifyBuilder.build());
            MID++;
        }


        // START_STICKY asks the system to recreate the service after killing it, which calls
        // onStartCommand again. The intent is not read here, so a null intent changes nothing.
        return START_STICKY;
    }


    @SuppressLint("ResourceType")
    private RemoteViews getAudioNotificationView(Context context) {
        // Builds the custom layout for the notification from the static Share fields.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.noti);
        rv.setTextViewText(R.id.iv_cityname, Share.current_fuel_city);
        rv.setTextViewText(R.id.txt_petrol_price, Share.current_fuel_petrol);
        rv.setTextViewText(R.id.txt_diesel_price, Share.current_fuel_diesel);
        rv.setTextViewText(R.id.txt_petrol, "Petrol ");
        rv.setTextViewText(R.id.txt_diesel, "Diesel ");
        // Every text is set to black so that it stays readable whatever the background of the
        // custom layout is.
        rv.setTextColor(R.id.iv_cityname, context.getResources().getColor(R.color.black));
        rv.setTextColor(R.id.txt_petrol_price, context.getResources().getColor(R.color.black));
        rv.setTextColor(R.id.txt_diesel_price, context.getResources().getColor(R.color.black));
        rv.setTextColor(R.id.txt_petrol, context.getResources().getColor(R.color.black));
        rv.setTextColor(R.id.txt_diesel, context.getResources().getColor(R.color.black));
        // This branch only logs; the view is the same on every API level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Log.e("audiorecord", "if___sdk<23");
        }
        return rv;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
        // The toast appears each time the system destroys the service.
        Toast.makeText(getApplicationContext(), "stop daily service", Toast.LENGTH_SHORT).show();

    }

    @Override
    public boolean stopService(Intent name) {
        Toast.makeText(getApplicationContext(), "stopService", Toast.LENGTH_SHORT).show();
        // Removes the foreground notification, if any, before stopping the service.
        stopForeground(true);
        return super.stopService(name);
    }

    /**
     * doInBackground runs on a worker thread and does only the network call and parsing.
     * onPostExecute runs on the main thread, where the storage writes and the notification post
     * happen. As an inner class it uses the service's fields and tinyDB directly.
     */
    private class LoadState extends AsyncTask<Void, Void, Void> {
        String response = "", response2 = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Log.e("TAG", "doInBackground: ");

            try {
                // Rows from an earlier run are dropped, so only this reply is parsed and stored.
                cityModelArrayList.clear();
                // Asks for seven days of prices for the state code stored under "statesavecode".
                // The reply can therefore hold many dates and cities.
                String response_url = "https://aadhaarnews-fuel-price-api-india-v1.p.mashape.com/GetPetrolDieselPriceWithState?days=7&state=" + tinyDB.getString("statesavecode");
                Log.e("responseurl", response_url);
                // Spaces in the state code are encoded as %20 so that the request URL stays well
                // formed.
                response_url = response_url.replaceAll(" ", "%20");
                URL source_url = new URL(response_url);
                response = Webservice.fuelGET(source_url);
                // An empty response skips parsing, so the list stays as it was. Any exception
                // stops parsing and the catch drops the rows added so far.
                if (!response.equalsIgnoreCase("")) {
                    // Expects a top-level array of objects with the keys city, company, date,
                    // price and type. A missing key throws a JSONException, and the catch below
                    // handles it.
                    JSONArray jsonArray_response = new JSONArray(response);
                    for (int i = 0; i < jsonArray_response.length(); i++) {
                        JSONObject jsonObject1 = (JSONObject) jsonArray_response.get(i);
                        CityModel cityModel = new CityModel();
                        // The id is the row's position in the reply.
                        cityModel.setId(i);
                        cityModel.setCity(jsonObject1.getString("city"));
                        cityModel.setCompany(jsonObject1.getString("company"));
                        cityModel.setDate(jsonObject1.getString("date"));
                        cityModel.setPrice(jsonObject1.getString("price"));
                        cityModel.setType(jsonObject1.getString("type"));
                        cityModelArrayList.add(cityModel);
                        cItyCodeModelArrayList.add(jsonObject1.getString("city"));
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
            Log.e("TAG", "onPostExecute: ");
            // Only a non-empty parse replaces the stored list. A failed or empty download keeps
            // the previous data on disk.
            if (cityModelArrayList.size() != 0) {
                tinyDB.putAdListObject_CityModel(Share.key_fuellist, cityModelArrayList);
                // LinkedHashSet drops repeated names, and the sort then puts them in
                // case-sensitive natural order. For example, [Pune, Agra, Pune] becomes [Agra,
                // Pune].
                LinkedHashSet<String> set_LP = new LinkedHashSet<>(cItyCodeModelArrayList);
                ArrayList<String> withoutDuplicates = new ArrayList<>(set_LP);
                Collections.sort(withoutDuplicates);
                cItyCodeModelArrayList.clear();
                cItyCodeModelArrayList = withoutDuplicates;
                Log.e("tad", String.valueOf(cItyCodeModelArrayList.size()));
                tinyDB.putListString(Share.key_cur_cityname, cItyCodeModelArrayList);
            }
            // The list is read back from storage, so a fresh download and a failed one go through
            // the same selection below.
            cityModelArrayList = tinyDB.getAdListObject_CityModel(Share.key_fuellist);
            cur_cityModelArrayList.clear();
            //current city fuel check
            for (int g = 0; g < cityModelArrayList.size(); g++) {
                if (cityModelArrayList.get(g).getCity().equalsIgnoreCase(tinyDB.getString("savecity"))) {
                    cur_cityModelArrayList.add(cityModelArrayList.get(g));
                    Log.e("city_price", cityModelArrayList.get(g).getPrice());
                    Log.e("city", cityModelArrayList.get(g).getCity());
                }
            }
            // A pair needs two rows of the saved city here, three when the first two companies
            // differ. Otherwise the prices stay as they were.
            if (cur_cityModelArrayList.size() > 1 && cur_cityModelArrayList.get(0).getCompany().equalsIgnoreCase(cur_cityModelArrayList.get(1).getCompany())) {
                // Row 0 and row 1 each set the price of their own type. For example, [Diesel A,
                // Petrol A] gives diesel from row 0 and petrol from row 1. If both rows have the
                // same type, row 1 overwrites row 0.
                if (cur_cityModelArrayList.get(0).getType().equalsIgnoreCase("Diesel"))
                {
                    Share.current_fuel_diesel = cur_cityModelArrayList.get(0).getPrice();
                    Log.e("diesel", cur_cityModelArrayList.get(0).getPrice());
                    tinyDB.putString("diesel", cur_cityModelArrayList.get(0).getPrice());
                } else if (cur_cityModelArrayList.get(0).getType().equalsIgnoreCase("Petrol")) {
                    Share.current_fuel_petrol = cur_cityModelArrayList.get(0).getPrice();
                    tinyDB.putString("petrol", cur_cityModelArrayList.get(0).getPrice());
                    Log.e("petrol", cur_cityModelArrayList.get(0).getPrice());
                }
                Log.e("cur_cityModelArrayList", "" + cur_cityModelArrayList.size());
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
                // Saves the date of the first matching row, which is the date those prices apply
                // to.
                tinyDB.putString("cur_date", cur_cityModelArrayList.get(0).getDate());
            }
            // The label is the whole "savecitystate" string. The offline branch instead joins
            // "savecity" with the part after the first comma.
            Share.current_fuel_city = tinyDB.getString("savecitystate");

            long when = System.currentTimeMillis();
            notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(DailyService.this, SettingActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(DailyService.this, 0, notificationIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(DailyService.this, getResources().getString(R.string.app_name) + " ChannelId")
                    .setSmallIcon(R.drawable.appicon)
                    .setContentTitle("Alaram Fired")
                    .setContentText("Events To be PErformed")
                    .setSound(alarmSound)
                    .setAutoCancel(true).setWhen(when)
                    .setContent(getAudioNotificationView(DailyService.this))
                    .setContentIntent(pendingIntent)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});

            // This branch posts first and creates the channel after. The other branches create the
            // channel before posting.
            notificationManager.notify(MID, mNotifyBuilder.build());
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                CharSequence name = getResources().getString(R.string.app_name) + " ChannelId";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(name + "", getResources().getString(R.string.app_name) + " Channel", importance);
                notificationManager.createNotificationChannel(mChannel);
            }
            // Advances the id so the next run's post does not replace this one.
            MID++;


        }
    }

}
