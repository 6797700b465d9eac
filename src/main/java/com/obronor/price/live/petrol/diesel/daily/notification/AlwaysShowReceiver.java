/*
 * Posts an ongoing notification that shows one city's petrol and diesel prices. When the alarm
 * broadcast arrives, onReceive compares a stored yyyyMMdd date with today. If the stored date is
 * older and nonzero and the device is online, LoadState fetches a week of state prices in the
 * background, picks the saved city's rows, stores the prices and then posts the notification.
 * Otherwise the notification is built at once from the prices already in preferences. Both paths
 * share the static notificationManager and MID, so each broadcast clears the previous notification
 * before posting a new one.
 */
package com.obronor.price.live.petrol.diesel.daily.notification;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.facebook.FacebookSdk;
import com.obronor.price.live.petrol.diesel.daily.R;
import com.obronor.price.live.petrol.diesel.daily.model.CityModel;
import com.obronor.price.live.petrol.diesel.daily.share.NetworkManager;
import com.obronor.price.live.petrol.diesel.daily.share.Share;
import com.obronor.price.live.petrol.diesel.daily.share.SharedPrefs;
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

public class AlwaysShowReceiver extends BroadcastReceiver {

    /**
     * Static so that a later broadcast, handled by another receiver instance, can cancel what an
     * earlier one posted; it stays null until the first notification is posted.
     */
    public static NotificationManager notificationManager;
    /**
     * Id for the next notification, raised by one after each post; it is static, so it keeps
     * counting across broadcasts.
     */
    public static int MID = 0;
    /**
     * Assigned in onReceive before LoadState starts, because doInBackground and onPostExecute read
     * it.
     */
    TinyDB tinyDB;
    /**
     * Holds the rows parsed from the reply, and is then replaced in onPostExecute by the list
     * stored in TinyDB.
     */
    ArrayList<CityModel> cityModelArrayList = new ArrayList<>();
    /**
     * City names in reply order with repeats, which onPostExecute swaps for a sorted list without
     * repeats.
     */
    ArrayList<String> cItyCodeModelArrayList = new ArrayList<>();
    /**
     * Only the rows whose city matches the saved city, in stored order.
     */
    ArrayList<CityModel> cur_cityModelArrayList = new ArrayList<>();
    /** Keeps the broadcast alive until LoadState has posted the notification. */
    PendingResult pendingResult;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Clears the previous price notification first, so only one stays on screen.
        if (notificationManager != null) {
            notificationManager.cancelAll();
            notificationManager.cancel(MID);
            Log.e("TAG", "onReceive:--> true ");
        }

        tinyDB = new TinyDB(context);

        SharedPreferences sp;
        sp = context.getSharedPreferences("deaily_fule_price", Context.MODE_PRIVATE);
        String city = sp.getString("city", "");
        Log.e("TAG", "city:--->" + city);


        // This value must use the same yyyyMMdd integer form as formattedDate for the comparison
        // below to be meaningful.
        int backdate = tinyDB.getInt("datedataback");
        Log.e("TAG", "backdate: -->" + backdate);

        Date currentDate = Calendar.getInstance().getTime();

        // With zero-padded year, month and day in that order, the digits compare as integers in
        // the same order as the calendar, which is what the check below relies on.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");

        String formattedDate = df.format(currentDate);
        Log.e("TAG", "formattedDate:---> " + formattedDate);


        // Reload prices when the stored date differs from today, otherwise show the cached ones
        if (backdate < Integer.parseInt(formattedDate) && backdate != 0) {
            // When offline, nothing is posted on this path, so the notification cleared at the top
            // stays gone until a later broadcast.
            if (NetworkManager.isInternetConnected(FacebookSdk.getApplicationContext())) {
                if (notificationManager != null) {
                    notificationManager.cancelAll();
                    notificationManager.cancel(MID);
                }
                Log.e("TAG", "date change ");
                // goAsync keeps the broadcast open after onReceive returns;
                // LoadState.onPostExecute must call finish on it. pendingResult is only set here,
                // and this is the only place LoadState starts.
                pendingResult = goAsync();
                new LoadState().execute();
            }
        } else {
            Log.e("TAG", "not change");

            long when = System.currentTimeMillis();

            // Takes the application context held by FacebookSdk rather than the receiver's
            // context, here and in the rest of the file.
            notificationManager = (NotificationManager) FacebookSdk.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


            // The channel id is the app name plus " ChannelId" and must match the channel created
            // below on Android O and later. The vibration pattern alternates wait and vibrate
            // times in milliseconds, starting with a one-second wait.
            NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getResources().getString(R.string.app_name) + " ChannelId")
                    .setSmallIcon(R.drawable.appicon)
                    .setContentTitle("Alaram Fired")
                    .setContentText("Events To be PErformed")
                    .setSound(alarmSound)
                    .setAutoCancel(true)
                    .setWhen(when)
                    .setOngoing(true)
                    .setContent(getAudioNotificationView(FacebookSdk.getApplicationContext()))
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});


            // From Android O a notification needs an existing channel. Creating a channel that
            // already exists with the same id does not add a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(FacebookSdk.getApplicationContext().getResources().getString(R.string.app_name) + " ChannelId", FacebookSdk.getApplicationContext().getResources().getString(R.string.app_name) + " Channel", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(mChannel);
            }
            // Posting under MID and then raising it gives the next post a new id.
            notificationManager.notify(MID, mNotifyBuilder.build());
            MID++;
        }


    }


    /**
     * Builds the custom notification body from the "deaily_fule_price" preferences, so it shows
     * whatever those keys hold when it is called. For example, with petrol "00.00", petrols "" and
     * text_petrol "96.72", the petrol price shown is "96.72". Only the exact string "00.00" in
     * petrol starts the fallback.
     */
    @SuppressLint("ResourceType")
    private RemoteViews
    getAudioNotificationView(Context mContext) {

        SharedPreferences sp;
        sp = mContext.getSharedPreferences("deaily_fule_price", Context.MODE_PRIVATE);
        String city = sp.getString("city", "");
        String petrol = sp.getString("petrol", "");
        String disele = sp.getString("diesel", "");

        String txt_petrold = sp.getString("text_petrol", "");
        String txt_petrolds = sp.getString("petrols", "");
        Log.e("TAG", "getAudioNotificationView:--> " + city + "---" + petrol + "----" + disele);


        // R.layout.noti must contain every view id set below, or the notification cannot show the
        // view.
        RemoteViews mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.noti);
        mRemoteViews.setTextViewText(R.id.iv_cityname, city);
        // The petrol price falls back in this order: "petrol", then "petrols", then "text_petrol".
        // "00.00" or an absent key marks a missing price. If all of them are missing, "00.00" itself
        // is shown.
        if (petrol.equals("00.00")) {

            if (!txt_petrolds.equals("00.00") && !txt_petrolds.equals("")) {
                Log.e("TAG", "SelectCityActivity  not zeo");
                mRemoteViews.setTextViewText(R.id.txt_petrol_price, txt_petrolds);


            } else if (!txt_petrold.equals("00.00") && !txt_petrold.equals("")) {
                Log.e("TAG", "DailyFuelPricesActivity-->: " + txt_petrold);
                Log.e("TAG", "DailyFuelPricesActivity  not zeo");
                mRemoteViews.setTextViewText(R.id.txt_petrol_price, txt_petrold);


            } else {


                mRemoteViews.setTextViewText(R.id.txt_petrol_price, petrol);


            }


        } else {
            Log.e("TAG", "sahre not zeo");

            mRemoteViews.setTextViewText(R.id.txt_petrol_price, petrol);
        }


        // Diesel has no fallback and is shown exactly as stored, empty if the key is absent.
        mRemoteViews.setTextViewText(R.id.txt_diesel_price, disele);


        mRemoteViews.setTextViewText(R.id.txt_petrol, "Petrol ");

        mRemoteViews.setTextViewText(R.id.txt_diesel, "Diesel ");

        // Every text view is set to the black colour resource.
        mRemoteViews.setTextColor(R.id.iv_cityname, mContext.getResources().getColor(R.color.black));
        mRemoteViews.setTextColor(R.id.txt_petrol_price, mContext.getResources().getColor(R.color.black));
        mRemoteViews.setTextColor(R.id.txt_diesel_price, mContext.getResources().getColor(R.color.black));
        mRemoteViews.setTextColor(R.id.txt_petrol, mContext.getResources().getColor(R.color.black));
        mRemoteViews.setTextColor(R.id.txt_diesel, mContext.getResources().getColor(R.color.black));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Log.e("audiorecord", "if___sdk<23");
        }
        return mRemoteViews;
    }


    /**
     * Runs the network fetch off the main thread. Its onPostExecute then runs on the main thread,
     * where it stores results and posts the notification.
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

                // Asks for seven days of prices for the state code stored under "statesavecode",
                // so the reply can hold several rows per city.
                String temp = "https://aadhaarnews-fuel-price-api-india-v1.p.mashape.com/GetPetrolDieselPriceWithState?days=7&state=" + tinyDB.getString("statesavecode");
                Log.e("responseurl", temp);
                // Only spaces are escaped, so "a b" becomes "a%20b". Other characters in the state
                // code go into the URL unchanged.
                temp = temp.replaceAll(" ", "%20");

                final URL sourceUrl = new URL(temp);
                response = Webservice.fuelGET(sourceUrl);
                // An empty response leaves the lists empty. Any exception is caught below, and
                // the rows parsed before it are dropped.
                if (!response.equalsIgnoreCase("")) {

                    // The reply must be a JSON array of objects. getString throws if any of city,
                    // company, date, price or type is missing, and that ends the loop through the
                    // catch below.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        CityModel cityModel = new CityModel();

                        // The id is the row's position in this reply.
                        cityModel.setId(i);
                        cityModel.setCity(jsonObject.getString("city"));
                        cityModel.setCompany(jsonObject.getString("company"));
                        cityModel.setDate(jsonObject.getString("date"));
                        cityModel.setPrice(jsonObject.getString("price"));
                        cityModel.setType(jsonObject.getString("type"));

                        cityModelArrayList.add(cityModel);
                        // Each row adds its city here, so a city with several rows appears several
                        // times.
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

            Log.e("TAG", "onPostExecute: ");

            // The stored lists are only overwritten when this fetch produced rows.
            if (cityModelArrayList.size() != 0) {
                tinyDB.putAdListObject_CityModel(Share.key_fuellist, cityModelArrayList);


                // The LinkedHashSet keeps the first copy of each name, and the sort then orders
                // them by natural string order: "Pune", "Agra", "Pune" becomes "Agra", "Pune".
                LinkedHashSet<String> listToSet = new LinkedHashSet<String>(cItyCodeModelArrayList);
                ArrayList<String> listWithoutDuplicates = new ArrayList<String>(listToSet);

                // Sort
                Collections.sort(listWithoutDuplicates);

                cItyCodeModelArrayList.clear();
                cItyCodeModelArrayList = listWithoutDuplicates;

                Log.e("tad", String.valueOf(cItyCodeModelArrayList.size()));
                tinyDB.putListString(Share.key_cur_cityname, cItyCodeModelArrayList);
            }

            // Reads back the stored list, so when the fetch gave nothing, the rows from an earlier
            // successful fetch are used instead.
            cityModelArrayList = tinyDB.getAdListObject_CityModel(Share.key_fuellist);
            for (int j = 0; j < cityModelArrayList.size(); j++) {

                // Matches the row's city against "savecity" without regard to case.
                if (cityModelArrayList.get(j).getCity().equalsIgnoreCase(tinyDB.getString("savecity"))) {

                    cur_cityModelArrayList.add(cityModelArrayList.get(j));
                    Log.e("city_price", cityModelArrayList.get(j).getPrice());
                    Log.e("city", cityModelArrayList.get(j).getCity());
                }
            }
            // A pair needs two matched rows, and the else branch a third. Rows of one company are
            // expected to sit next to each other as a petrol/diesel pair. If there is no such
            // pair, the Share prices are left as they were.
            if (cur_cityModelArrayList.size() > 1 && cur_cityModelArrayList.get(0).getCompany().equalsIgnoreCase(cur_cityModelArrayList.get(1).getCompany())) {

                // Each row's type decides which price it sets. For example, with rows (X, Diesel,
                // 89.1) and (X, Petrol, 96.7), diesel becomes 89.1 and petrol 96.7. If both rows
                // carry the same type, the second row's price wins.
                if (cur_cityModelArrayList.get(0).getType().equalsIgnoreCase("Diesel")) {

                    Share.current_fuel_diesel = cur_cityModelArrayList.get(0).getPrice();
                    Log.e("diesel", cur_cityModelArrayList.get(0).getPrice());
                    tinyDB.putString("diesel", cur_cityModelArrayList.get(0).getPrice());


                } else if (cur_cityModelArrayList.get(0).getType().equalsIgnoreCase("Petrol")) {

                    Share.current_fuel_petrol = cur_cityModelArrayList.get(0).getPrice();
                    tinyDB.putString("petrol", cur_cityModelArrayList.get(0).getPrice());
                    Log.e("petrol", cur_cityModelArrayList.get(0).getPrice());

                }


                Log.e("cur_cityModelArrayList", cur_cityModelArrayList.size() + "");
                // The second row is checked after the first, so it can overwrite what the first
                // row just set.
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

                // This branch runs only when rows 0 and 1 are from different companies, so row 0
                // is skipped and rows 1 and 2 are read as the pair.
                if (cur_cityModelArrayList.get(1).getType().equalsIgnoreCase("Diesel")) {
                    Share.current_fuel_diesel = cur_cityModelArrayList.get(1).getPrice();
                    Log.e("diesel", cur_cityModelArrayList.get(1).getPrice());
                    tinyDB.putString("diesel", cur_cityModelArrayList.get(1).getPrice());

                } else if (cur_cityModelArrayList.get(1).getType().equalsIgnoreCase("Petrol")) {

                    Share.current_fuel_petrol = cur_cityModelArrayList.get(1).getPrice();
                    tinyDB.putString("petrol", cur_cityModelArrayList.get(1).getPrice());
                    Log.e("petrol", cur_cityModelArrayList.get(1).getPrice());

                }
                Log.e("cur_cityModelArrayList", cur_cityModelArrayList.size() + "");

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


            // The date of the first matched row is stored; with no match, "cur_date" keeps its old
            // value.
            if (!cur_cityModelArrayList.isEmpty()) {
                tinyDB.putString("cur_date", cur_cityModelArrayList.get(0).getDate());
            }


            // The city name shown comes from "savecitystate", not from the "savecity" key used for
            // matching above.
            Share.current_fuel_city = tinyDB.getString("savecitystate");

            long when = System.currentTimeMillis();
            Log.e("TAG", "post city:--> " + Share.current_fuel_city);
            Log.e("TAG", "post petrol:--> " + Share.current_fuel_petrol);
            Log.e("TAG", "poat diesel:--> " + Share.current_fuel_diesel);
            SharedPrefs sh = new SharedPrefs();
            // getAudioNotificationView reads city, petrol and diesel from preferences, not from
            // Share, so these values reach the view only through what SharedPrefs.save stores, and
            // they must be saved before the view is built.
            sh.save(FacebookSdk.getApplicationContext(), "city", Share.current_fuel_city);
            sh.save(FacebookSdk.getApplicationContext(), "petrol", Share.current_fuel_petrol);
            sh.save(FacebookSdk.getApplicationContext(), "diesel", Share.current_fuel_diesel);


            // Clears what is on screen again, since the cached notification may have been posted
            // while the fetch was running.
            if (notificationManager != null) {
                notificationManager.cancelAll();
                notificationManager.cancel(MID);
            }
            // Unlike the cached path in onReceive, no channel is created on this path before
            // posting.
            notificationManager = (NotificationManager) FacebookSdk.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


            NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getResources().getString(R.string.app_name) + " ChannelId")
                    .setSmallIcon(R.drawable.appicon)
                    .setContentTitle("Alaram Fired")
                    .setContentText("Events To be PErformed")
                    .setSound(alarmSound)
                    .setAutoCancel(true)
                    .setWhen(when)
                    .setOngoing(true)
                    .setContent(getAudioNotificationView(FacebookSdk.getApplicationContext()))
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});


            // This posts under the same id counter as the cached path, so both paths keep MID in
            // step.
            notificationManager.notify(MID, mNotifyBuilder.build());
            MID++;
            // Must come last. It ends the broadcast held open by goAsync, and without it the
            // broadcast stays pending until the system times it out.
            pendingResult.finish();

        }
    }

}
