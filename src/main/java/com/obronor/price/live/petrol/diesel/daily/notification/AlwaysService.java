/*
 * Keeps an ongoing notification that shows the saved city with its petrol and diesel prices,
 * refreshing the prices once the calendar day changes. Each start compares today's date, as a
 * yyyyMMdd integer, with the one stored by the previous start, then stores today's. On a day
 * change with a connection, LoadState fetches seven days of prices for the saved state off the
 * main thread, stores them and picks the city's prices before posting. On a day change without a
 * connection, prices come from the cached list for today's date. On any other start, the
 * notification is simply posted again. Prices pass through the static Share fields and TinyDB
 * keys, and the static MID numbers each post.
 */
package com.obronor.price.live.petrol.diesel.daily.notification;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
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

import com.obronor.price.live.petrol.diesel.daily.R;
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

/**
 * Returns START_STICKY, so the system may restart it after killing it. onBind returns null, so it
 * cannot be bound.
 */
public class AlwaysService extends Service {
    /**
     * Created in onCreate, which the system runs before any onStartCommand, so it is always set
     * when start commands arrive.
     */
    TinyDB tinyDB;


    /**
     * Holds either the rows parsed from a reply or the list read back from TinyDB. onStartCommand
     * and LoadState both reassign it.
     */
    ArrayList<CityModel> cityModelArrayList = new ArrayList<>();
    /**
     * The rows of the saved city only, in stored order. The price pick in onPostExecute reads it
     * by position.
     */
    ArrayList<CityModel> cur_cityModelArrayList = new ArrayList<>();
    /**
     * City names from replies. It is replaced by the deduplicated, sorted list after each
     * successful store. Names from later fetches in the same service instance are appended to it.
     */
    ArrayList<String>cItyCodeModelArrayList =new ArrayList<>();

    /**
     * Static and set in every posting path, so it is null until the first notification in this
     * process.
     */
    public static NotificationManager notificationManager;
    /**
     * MID is static, so it outlives service instances within the process. It is incremented after
     * every notify, so each post uses a new id, and the previous post is cancelled first.
     */
    public static int MID = 0;

    public AlwaysService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        tinyDB = new TinyDB(getApplicationContext());
        // Skipped on the first creation in a process, because the static manager is set only when
        // a notification is posted.
        if (notificationManager != null) {
            notificationManager.cancel(MID);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("GAT", "receive: ");
        // Previous run's date as a yyyyMMdd integer. A value of 0 means no earlier run is
        // recorded.
        int backdate = tinyDB.getInt("datedataback");
        Date c = Calendar.getInstance().getTime();
        // The integer is the yyyyMMdd digits, so a later day always gives a greater number.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String formattedDate = df.format(c);
        Log.e("GAT", "formattedDate:---> " + formattedDate);
        // Today is stored before the comparison, so a second start on the same day takes the plain
        // repost branch even if today's fetch failed.
        tinyDB.putInt("datedataback", Integer.parseInt(formattedDate));
        // A refresh happens only when the stored date is non-zero and earlier. The first run (0)
        // and a clock set back both take the else branch.
        if (backdate < Integer.parseInt(formattedDate) && backdate != 0) {
            if (NetworkManager.isInternetConnected(getApplicationContext())) {
                Log.e("GAT", "date change ");
                new LoadState().execute();
            } else if (backdate < Integer.parseInt(formattedDate) && backdate != 0) {
                // The cached list is read from TinyDB and not fetched.
                cityModelArrayList = tinyDB.getAdListObject_CityModel(Share.key_fuellist);
                Date c1 = Calendar.getInstance().getTime();
                // Only entries whose date string uses this dd-MM-yyyy pattern can match today.
                SimpleDateFormat df1 = new SimpleDateFormat("dd-MM-yyyy");
                String formattedDate1 = df1.format(c1);
                for (int i = 0; i < cityModelArrayList.size(); i++) {
                    // An entry matches only on both the saved city (ignoring case) and today's
                    // date. When several entries of one type match, the last one wins.
                    if (cityModelArrayList.get(i).getCity().equalsIgnoreCase(tinyDB.getString("savecity")) && cityModelArrayList.get(i).getDate().equalsIgnoreCase(formattedDate1))
                    {
                        try {
                            // If "savecitystate" has no comma, separated[1] throws before any
                            // price is set, and the catch skips that entry.
                            String[] separated = tinyDB.getString("savecitystate").split(",");
                            // This path builds the label as the saved city plus the second
                            // comma-separated part. The online path instead uses "savecitystate"
                            // as it is.
                            Share.current_fuel_city = tinyDB.getString("savecity") + "," + separated[1];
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
                Log.e("GAT", "no connection change");
                long when = System.currentTimeMillis();
                notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // The channel id is the app name plus " ChannelId" and must match the channel
                // created below. The custom RemoteViews carries the city and prices. setOngoing
                // keeps the notification from being swiped away, and setAutoCancel removes it when
                // tapped.
                final NotificationCompat.Builder mNotifyBuilder =
                        new NotificationCompat.Builder(getApplicationContext(), getResources().getString(R.string.app_name) + " ChannelId")
                                .setSmallIcon(R.drawable.appicon)
                                .setContentTitle("Alaram Fired")
                                .setContentText("Events To be PErformed")
                                .setSound(alarmSound)
                                .setAutoCancel(true)
                                .setWhen(when)
                                .setOngoing(true)
                                .setContent(getAudioNotificationView(getApplicationContext()))
                                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});

                // Channels exist only from Android O onward, where a notification needs one.
                // Creating a channel whose id already exists adds no second channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
// Create the NotificationChannel
                    String name = getResources().getString(R.string.app_name) + " Channel";
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel channel = new NotificationChannel(getResources().getString(R.string.app_name) + " ChannelId", name, importance);
                    notificationManager.createNotificationChannel(channel);

                }

                // The notification shows whatever the Share price fields hold, whether or not any
                // entry matched above.
                // The ongoing notification of the previous start is replaced, not kept.
                notificationManager.cancel(MID - 1);
                // MID - 1 is the id used by the previous post in this process. Example: the first
                // post uses 0 and cancels -1, where nothing exists; the next start posts 1 and
                // cancels 0.
                notificationManager.notify(
                        MID, mNotifyBuilder.build());

                // Incremented after notify, so the next start cancels exactly this id.
                MID++;
            }
        } else {
            // Reached on a same-day start, on the first run, or when the stored date is later than
            // today. The notification shows whatever the Share fields hold.
            Log.e("GAT", "not change");
            long when = System.currentTimeMillis();
            notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            final NotificationCompat.Builder mNotifyBuilder =
                    new NotificationCompat.Builder(getApplicationContext(), getResources().getString(R.string.app_name) + " ChannelId")
                            .setSmallIcon(R.drawable.appicon)
                            .setContentTitle("Alaram Fired")
                            .setContentText("Events To be PErformed")
                            .setSound(alarmSound)
                            .setAutoCancel(true)
                            .setWhen(when)
                            .setOngoing(true)
                            .setContent(getAudioNotificationView(getApplicationContext()))
                            .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
// Create the NotificationChannel
                String name = getResources().getString(R.string.app_name) + " Channel";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(getResources().getString(R.string.app_name) + " ChannelId", name, importance);
                notificationManager.createNotificationChannel(channel);

            }

            // The ongoing notification of the previous start is replaced, not kept.
            notificationManager.cancel(MID - 1);
            notificationManager.notify(
                    MID, mNotifyBuilder.build());

            MID++;
        }


        // The intent is never read, so a restart with a null intent runs the same date check.
        return START_STICKY;
    }


    @SuppressLint("ResourceType")
    private RemoteViews getAudioNotificationView(Context context) {
        // The layout is filled from the static Share fields at build time, so it shows whatever
        // prices were last set, which may be null on a fresh process.
        RemoteViews audioNotificationView = new RemoteViews(context.getPackageName(), R.layout.noti);
        audioNotificationView.setTextViewText(R.id.iv_cityname, Share.current_fuel_city);
        audioNotificationView.setTextViewText(R.id.txt_petrol_price, Share.current_fuel_petrol);
        audioNotificationView.setTextViewText(R.id.txt_diesel_price, Share.current_fuel_diesel);
        audioNotificationView.setTextViewText(R.id.txt_petrol, "Petrol ");
        audioNotificationView.setTextViewText(R.id.txt_diesel, "Diesel ");

        // All five text views get the black color resource.
        audioNotificationView.setTextColor(R.id.iv_cityname, context.getResources().getColor(R.color.black));
        audioNotificationView.setTextColor(R.id.txt_petrol_price, context.getResources().getColor(R.color.black));
        audioNotificationView.setTextColor(R.id.txt_diesel_price, context.getResources().getColor(R.color.black));
        audioNotificationView.setTextColor(R.id.txt_petrol, context.getResources().getColor(R.color.black));
        audioNotificationView.setTextColor(R.id.txt_diesel, context.getResources().getColor(R.color.black));
        Log.e("audiorecord", "if___2___");
        // This branch only logs and does not change the view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Log.e("audiorecord", "if___sdk<23");
        }
        return audioNotificationView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * doInBackground runs off the main thread and only parses. onPostExecute runs on the main
     * thread, where it stores data, updates Share and posts.
     */
    private class LoadState extends AsyncTask<Void, Void, Void> {
        String response = "";
        String response2 = "";

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(Void... arg0) {
            Log.e("GAT", "doInBackground: ");
            try {
                // Rows from an earlier run are dropped, so only this reply is parsed and stored.
                cityModelArrayList.clear();
                // Asks for seven days of prices for the state code saved under "statesavecode".
                String url2 = "https://aadhaarnews-fuel-price-api-india-v1.p.mashape.com/GetPetrolDieselPriceWithState?days=7&state=" + tinyDB.getString("statesavecode");

                Log.e("responseurl", url2);
                // Only spaces are encoded. Other characters in the state code go into the URL
                // unchanged.
                url2 = url2.replaceAll(" ", "%20");
                URL sourceUrl = new URL(url2);
                // If this returns null, equalsIgnoreCase throws and the catch clears the list.
                response = Webservice.fuelGET(sourceUrl);
                // An empty response skips parsing. An exception partway through stops at that item
                // and the catch drops the items already added.
                if (!response.equalsIgnoreCase("")) {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        CityModel cityModel = new CityModel();
                        // The id is the item's position in this reply.
                        cityModel.setId(i);
                        cityModel.setCity(jsonObject.getString("city"));
                        cityModel.setCompany(jsonObject.getString("company"));
                        cityModel.setDate(jsonObject.getString("date"));
                        cityModel.setPrice(jsonObject.getString("price"));
                        cityModel.setType(jsonObject.getString("type"));
                        cityModelArrayList.add(cityModel);
                        // The same city appears once per company, type and day, so duplicates are
                        // expected here and removed in onPostExecute.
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

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.e("GAT", "onPostExecute: ");
            // Only a non-empty parse is stored, so an empty or failed reply leaves the stored list
            // and city names as they were.
            if(cityModelArrayList.size()!=0) {
                tinyDB.putAdListObject_CityModel(Share.key_fuellist, cityModelArrayList);
                // LinkedHashSet drops repeats and keeps first-seen order, and the sort then orders
                // by String's natural, case-sensitive order. Example: [Pune, Agra, Pune] becomes
                // [Pune, Agra] and then [Agra, Pune].
                LinkedHashSet<String> listToSet = new LinkedHashSet<String>(cItyCodeModelArrayList);
                ArrayList<String> listWithoutDuplicates = new ArrayList<String>(listToSet);
                Collections.sort(listWithoutDuplicates);
                cItyCodeModelArrayList.clear();
                cItyCodeModelArrayList=listWithoutDuplicates;
                Log.e("tad",String.valueOf(cItyCodeModelArrayList.size()));
                tinyDB.putListString(Share.key_cur_cityname, cItyCodeModelArrayList);
            }
            // Read back from TinyDB, so the selection below runs on the stored list whether the
            // fetch succeeded or not.
            cityModelArrayList = tinyDB.getAdListObject_CityModel(Share.key_fuellist);
            cur_cityModelArrayList.clear();
            for (int j = 0; j < cityModelArrayList.size(); j++) {
                // Matches the saved city ignoring case, and keeps entries in stored order because
                // the pick below relies on their positions.
                if (cityModelArrayList.get(j).getCity().equalsIgnoreCase(tinyDB.getString("savecity"))) {
                    cur_cityModelArrayList.add(cityModelArrayList.get(j));

                    Log.e("city_price", cityModelArrayList.get(j).getPrice());
                    Log.e("city", cityModelArrayList.get(j).getCity());
                }
            }

            // A pair needs two entries for the saved city, and three when the first two companies
            // differ. With fewer, the prices stay as they were.
            if (cur_cityModelArrayList.size() > 1 && cur_cityModelArrayList.get(0).getCompany().equalsIgnoreCase(cur_cityModelArrayList.get(1).getCompany())) {
                // The first entry's type decides which field it sets, and a type other than Petrol
                // or Diesel sets nothing. Example: [Diesel from company A, Petrol from company A]
                // sets diesel from entry 0 and petrol from entry 1. Two Petrol entries leave
                // diesel as it was.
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
                // Same pick, shifted one place, for when entries 0 and 1 come from different
                // companies but entries 1 and 2 share one.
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
                // The stored date comes from the first matched entry and is kept only when the
                // city has at least one entry.
                tinyDB.putString("cur_date", cur_cityModelArrayList.get(0).getDate());
            }
            // This path uses the full "savecitystate" value as the city label.
            Share.current_fuel_city = tinyDB.getString("savecitystate");
            long when = System.currentTimeMillis();
            notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Same builder as in onStartCommand. The custom view is built here, after the Share
            // fields have been updated, so it shows the new prices.
            final NotificationCompat.Builder mNotifyBuilder =
                    new NotificationCompat.Builder(getApplicationContext(), getResources().getString(R.string.app_name) + " ChannelId")
                            .setSmallIcon(R.drawable.appicon)
                            .setContentTitle("Alaram Fired")
                            .setContentText("Events To be PErformed")
                            .setSound(alarmSound)
                            .setAutoCancel(true)
                            .setWhen(when)
                            .setOngoing(true)
                            .setContent(getAudioNotificationView(getApplicationContext()))
                            .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});

            // The ongoing notification of the previous start is replaced, not kept.
            notificationManager.cancel(MID - 1);
            notificationManager.notify(
                    MID, mNotifyBuilder.build());

            // Advanced after posting, so the next start cancels this notification before posting
            // its own.
            MID++;
        }
    }
}
