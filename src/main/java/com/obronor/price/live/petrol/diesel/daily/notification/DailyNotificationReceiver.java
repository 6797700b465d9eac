/*
 * Posts a daily fuel-price notification each time this broadcast arrives. onReceive compares a
 * stored day number with today. On a new day with a connection, it hands off to LoadState, which
 * downloads the state's price list off the main thread, saves the rows and the sorted city names
 * through TinyDB, picks the saved city's petrol and diesel prices, then posts the notification and
 * finishes the broadcast. On a new day without a connection nothing is posted; otherwise it posts
 * at once from stored values. Both paths build the same notification, whose custom view
 * getAudioNotificationView fills from a SharedPreferences file.
 */
package com.obronor.price.live.petrol.diesel.daily.notification;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import com.obronor.price.live.petrol.diesel.daily.activity.SplashHomeActivity;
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

/**
 * Receives the daily broadcast; one instance carries its own lists and counter through onReceive
 * and, when a refresh runs, through LoadState.
 */
public class DailyNotificationReceiver extends BroadcastReceiver {

    /**
     * Static, so it is shared by every instance; it stays null until a notification has been
     * posted, so the first broadcast has nothing to cancel.
     */
    public static NotificationManager notificationManager;
    /**
     * Id passed to notify; it starts at 0 for each instance and is raised by one after every post.
     */
    int MID = 0;
    Context context;
    /**
     * Every parsed row of the reply; onPostExecute later replaces it with the list read back from
     * TinyDB.
     */
    ArrayList<CityModel> cityModelArrayList = new ArrayList<>();
    /**
     * Rows whose city matches the saved city, in the order the reply listed them.
     */
    ArrayList<CityModel> cur_cityModelArrayList = new ArrayList<>();
    /** Keeps the broadcast alive until LoadState has posted the notification. */
    PendingResult pendingResult;
    TinyDB tinyDB;
    /**
     * One city name per parsed row, duplicates included, until onPostExecute swaps in the sorted
     * unique list.
     */
    ArrayList<String> cItyCodeModelArrayList = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {

        // Built on the application context from FacebookSdk; LoadState reads the same instance
        // later.
        tinyDB = new TinyDB(FacebookSdk.getApplicationContext());
        // cancelAll removes every notification this app has posted, so the earlier notification is
        // gone before a new one is shown.
        if (notificationManager != null) {
            notificationManager.cancelAll();
            notificationManager.cancel(MID);
        }

        // The stored day number that today is compared with.
        int backdate = tinyDB.getInt("datedataback");

        Date c = Calendar.getInstance().getTime();

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String formattedDate = df.format(c);
        Log.e("TAG", "formattedDate:---> " + formattedDate);
        // Today's date is turned into a number from its yyyyMMdd text, so a later day is always
        // greater. A stored value of 0 skips the refresh and only reposts the cached prices.
        if (backdate < Integer.parseInt(formattedDate) && backdate != 0) {
            Log.e("TAG", "date change ");

            // With no connection on a new day, neither goAsync nor a notification happens, and
            // onReceive simply returns.
            if (NetworkManager.isInternetConnected(FacebookSdk.getApplicationContext())) {
                if (notificationManager != null) {
                    notificationManager.cancelAll();
                    notificationManager.cancel(MID);
                }
                // onReceive returns right away; the fetch runs in the background, and goAsync keeps
                // the broadcast open until onPostExecute has posted the notification.
                pendingResult = goAsync();
                new LoadState().execute();
            }

        } else {
            Log.e("TAG", "not change");
            long when = System.currentTimeMillis();
            // Sets the shared static manager, which the next broadcast uses to cancel this
            // notification.
            notificationManager = (NotificationManager) FacebookSdk.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            Intent notificationIntent = new Intent(FacebookSdk.getApplicationContext(), SplashHomeActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT means every post reuses one PendingIntent to
            // open SplashHomeActivity, updating it rather than creating another.
            PendingIntent pendingIntent = PendingIntent.getActivity(FacebookSdk.getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The channel id is the app name plus " ChannelId". The vibration pattern alternates
            // off and on, so 1000 ms wait, 1000 ms buzz, 1000 ms pause, 1000 ms buzz, 1000 ms
            // pause.
            NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getResources().getString(R.string.app_name) + " ChannelId")

                    .setSmallIcon(R.drawable.appicon)
                    .setContentTitle("Alaram Fired")
                    .setContentText("Events To be PErformed")
                    .setSound(alarmSound)
                    .setAutoCancel(true)
                    .setWhen(when)
                    .setContent(getAudioNotificationView(FacebookSdk.getApplicationContext()))
                    .setContentIntent(pendingIntent)
                    .setVibrate(new long[]{1000L, 1000L, 1000L, 1000L, 1000L});

            // From Android O a notification needs a channel; creating one with an id that already
            // exists does not make a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(FacebookSdk.getApplicationContext().getResources().getString(R.string.app_name) + " ChannelId",
                        FacebookSdk.getApplicationContext().getResources().getString(R.string.app_name) + " Channel",
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            // Posting with the current MID, then raising it, gives a later post from the same
            // instance a new id instead of replacing this one.
            notificationManager.notify(MID, mNotifyBuilder.build());
            MID++;
        }

    }

    /**
     * Builds the notification's custom view from the "deaily_fule_price" preferences: city name,
     * petrol price with fallbacks, diesel price and two fixed labels, all drawn in black. A
     * missing key reads as an empty string, so the view then shows blank text rather than failing.
     */
    @SuppressLint("ResourceType")
    private RemoteViews getAudioNotificationView(Context context) {

        SharedPreferences preferences = context.getSharedPreferences("deaily_fule_price", Context.MODE_PRIVATE);
        String city = preferences.getString("city", "");
        String petrol = preferences.getString("petrol", "");
        String disele = preferences.getString("diesel", "");
        String txt_petrold = preferences.getString("text_petrol","");
        String txt_petrolds = preferences.getString("txt_petrol","");
        Log.e("TAG", "getAudioNotificationView:--> " + city + "---" + petrol + "----" + disele);


        RemoteViews audioNotificationView = new RemoteViews(context.getPackageName(), R.layout.noti);
        audioNotificationView.setTextViewText(R.id.iv_cityname, city);

        // "00.00" or an absent key marks a price that is not set. The order is "petrol", then
        // "txt_petrol", then "text_petrol", and the zero value itself is shown last.
        if (petrol.equals("00.00")) {
            if(!txt_petrolds.equals("00.00") && !txt_petrolds.equals(""))
            {
                Log.e("TAG", "SelectCityActivity  not zeo");
                audioNotificationView.setTextViewText(R.id.txt_petrol_price,txt_petrolds);
            }
            else  if(!txt_petrold.equals("00.00") && !txt_petrold.equals("")) {
                Log.e("TAG", "DailyFuelPricesActivity-->: "+txt_petrold);
                Log.e("TAG", "DailyFuelPricesActivity  not zeo");
                audioNotificationView.setTextViewText(R.id.txt_petrol_price, txt_petrold);
            }
            else
            {
                audioNotificationView.setTextViewText(R.id.txt_petrol_price, petrol);
            }

        }
        else {
            Log.e("TAG","sahre not zeo");
            audioNotificationView.setTextViewText(R.id.txt_petrol_price, petrol);
        }

        // Diesel has no fallback chain, so "00.00" or an empty value is shown as it is.
        audioNotificationView.setTextViewText(R.id.txt_diesel_price, disele);
        audioNotificationView.setTextViewText(R.id.txt_petrol, "Petrol ");
        audioNotificationView.setTextViewText(R.id.txt_diesel, "Diesel ");

        // Text colours are fixed to black on all five views regardless of the notification's
        // background.
        audioNotificationView.setTextColor(R.id.iv_cityname, context.getResources().getColor(R.color.black));
        audioNotificationView.setTextColor(R.id.txt_petrol_price, context.getResources().getColor(R.color.black));
        audioNotificationView.setTextColor(R.id.txt_diesel_price, context.getResources().getColor(R.color.black));
        audioNotificationView.setTextColor(R.id.txt_petrol, context.getResources().getColor(R.color.black));
        audioNotificationView.setTextColor(R.id.txt_diesel, context.getResources().getColor(R.color.black));

        // Below Lollipop this branch only logs; the view is returned unchanged on every version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Log.e("audiorecord", "if___sdk<23");

        }
        return audioNotificationView;
    }

    /**
     * Runs the refresh off the main thread. doInBackground fills the row lists from the reply, and
     * onPostExecute, on the main thread, saves them, picks prices and posts the notification. It
     * then calls pendingResult.finish, so it must only be started after goAsync.
     */
    private class LoadState extends AsyncTask<Void, Void, Void> {

        /**
         * Raw reply text; an empty string means no rows are parsed.
         */
        String response = "", response2 = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            Log.e("TAG", "doInBackground: ");
            try {

                // Asks for seven days of petrol and diesel prices for the state code saved under
                // "statesavecode".
                String temp = "https://aadhaarnews-fuel-price-api-india-v1.p.mashape.com/GetPetrolDieselPriceWithState?days=7&state=" + tinyDB.getString("statesavecode");

                Log.e("responseurl", temp);

                // The state code may contain spaces, and URL does not encode them, so each is
                // replaced by %20 before the URL is built.
                temp = temp.replaceAll(" ", "%20");
                URL sourceUrl = new URL(temp);

                response = Webservice.fuelGET(sourceUrl);
                // An empty reply leaves both lists empty, so onPostExecute keeps the earlier saved
                // list.
                if (!response.equalsIgnoreCase("")) {
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each array entry is cast to an object; an entry of another type throws
                        // and ends up in the catch.
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        CityModel cityModel = new CityModel();
                        // The id is the row's index in the reply array.
                        cityModel.setId(i);
                        // getString throws when a key is missing. The catch below then ends the
                        // loop and drops the rows already added.
                        cityModel.setCity(jsonObject.getString("city"));
                        cityModel.setCompany(jsonObject.getString("company"));
                        cityModel.setDate(jsonObject.getString("date"));
                        cityModel.setPrice(jsonObject.getString("price"));
                        cityModel.setType(jsonObject.getString("type"));
                        cityModelArrayList.add(cityModel);
                        // Kept in step with cityModelArrayList, one name per row, so it can be
                        // reduced to the distinct city names.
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
            // Only a reply that parsed in full reaches this save, so an empty or failed fetch
            // never overwrites the stored list.
            if (cityModelArrayList.size() != 0) {
                tinyDB.putAdListObject_CityModel(Share.key_fuellist, cityModelArrayList);     // TinyDB save class object list

                // LinkedHashSet drops repeats while keeping first-seen order, and the sort then
                // orders them; for example ["B", "A", "B"] becomes ["B", "A"] and then ["A", "B"].
                LinkedHashSet<String> listToSet = new LinkedHashSet<String>(cItyCodeModelArrayList);
                ArrayList<String> listWithoutDuplicates = new ArrayList<String>(listToSet);

                Collections.sort(listWithoutDuplicates);

                cItyCodeModelArrayList.clear();

                // The field now points at the new deduplicated list; clearing the old one first
                // does not touch it.
                cItyCodeModelArrayList = listWithoutDuplicates;

                Log.e("tad", String.valueOf(cItyCodeModelArrayList.size()));

                tinyDB.putListString(Share.key_cur_cityname, cItyCodeModelArrayList);
            }

            // Read back from storage whether or not the fetch worked, so matching uses the fresh
            // list on success and the last saved one otherwise.
            cityModelArrayList = tinyDB.getAdListObject_CityModel(Share.key_fuellist);

            for (int j = 0; j < cityModelArrayList.size(); j++) {
                // The match against "savecity" ignores case.
                if (cityModelArrayList.get(j).getCity().equalsIgnoreCase(tinyDB.getString("savecity"))) {
                    cur_cityModelArrayList.add(cityModelArrayList.get(j));
                    Log.e("city_price", cityModelArrayList.get(j).getPrice());
                    Log.e("city", cityModelArrayList.get(j).getCity());
                }
            }


            // Rows for the saved city keep their response order. If rows 0 and 1 share a company
            // they are taken as the petrol/diesel pair, otherwise rows 1 and 2 are. With fewer matching
            // rows than a pair needs, the prices stay as they were.
            if (cur_cityModelArrayList.size() > 1 && cur_cityModelArrayList.get(0).getCompany().equalsIgnoreCase(cur_cityModelArrayList.get(1).getCompany())) {

                // Within a pair each row sets only the price its type names; a type that is
                // neither "Petrol" nor "Diesel" sets nothing. For example, rows [Petrol 100,
                // Diesel 90] from one company set petrol to 100 and diesel to 90.
                if (cur_cityModelArrayList.get(0).getType().equalsIgnoreCase("Diesel")) {
                    Share.current_fuel_diesel = cur_cityModelArrayList.get(0).getPrice();
                    Log.e("diesel", cur_cityModelArrayList.get(0).getPrice());
                    tinyDB.putString("diesel",cur_cityModelArrayList.get(0).getPrice());

                } else if (cur_cityModelArrayList.get(0).getType().equalsIgnoreCase("Petrol")) {
                    Share.current_fuel_petrol = cur_cityModelArrayList.get(0).getPrice();
                    tinyDB.putString("petrol",cur_cityModelArrayList.get(0).getPrice());
                    Log.e("petrol", cur_cityModelArrayList.get(0).getPrice());
                }

                Log.e("cur_cityModelArrayList", "" + cur_cityModelArrayList.size());


                // The second row is written after the first, so if both rows are "Petrol" the
                // second price wins.
                if (cur_cityModelArrayList.get(1).getType().equalsIgnoreCase("Petrol")) {
                    Share.current_fuel_petrol = cur_cityModelArrayList.get(1).getPrice();
                    tinyDB.putString("petrol",cur_cityModelArrayList.get(1).getPrice());
                    Log.e("petrol", cur_cityModelArrayList.get(1).getPrice());
                } else if (cur_cityModelArrayList.get(1).getType().equalsIgnoreCase("Diesel")) {
                    Share.current_fuel_diesel = cur_cityModelArrayList.get(1).getPrice();
                    Log.e("diesel", cur_cityModelArrayList.get(1).getPrice());
                    tinyDB.putString("diesel",cur_cityModelArrayList.get(1).getPrice());
                }
            } else if (cur_cityModelArrayList.size() > 2 && cur_cityModelArrayList.get(1).getCompany().equalsIgnoreCase(cur_cityModelArrayList.get(2).getCompany())) {

                // Reached when rows 0 and 1 come from different companies. For example, [A Petrol,
                // B Diesel, B Petrol] skips row 0 and takes diesel from row 1 and petrol from row
                // 2.
                if (cur_cityModelArrayList.get(1).getType().equalsIgnoreCase("Diesel")) {
                    Share.current_fuel_diesel = cur_cityModelArrayList.get(1).getPrice();
                    Log.e("diesel", cur_cityModelArrayList.get(1).getPrice());
                    tinyDB.putString("diesel",cur_cityModelArrayList.get(1).getPrice());
                } else if (cur_cityModelArrayList.get(1).getType().equalsIgnoreCase("Petrol")) {
                    Share.current_fuel_petrol = cur_cityModelArrayList.get(1).getPrice();
                    tinyDB.putString("petrol",cur_cityModelArrayList.get(1).getPrice());
                    Log.e("petrol", cur_cityModelArrayList.get(1).getPrice());
                }

                Log.e("cur_cityModelArrayList", "" + cur_cityModelArrayList.size());


                if (cur_cityModelArrayList.get(2).getType().equalsIgnoreCase("Petrol")) {
                    Share.current_fuel_petrol = cur_cityModelArrayList.get(2).getPrice();
                    tinyDB.putString("petrol",cur_cityModelArrayList.get(2).getPrice());
                    Log.e("petrol", cur_cityModelArrayList.get(2).getPrice());
                } else if (cur_cityModelArrayList.get(2).getType().equalsIgnoreCase("Diesel")) {
                    Share.current_fuel_diesel = cur_cityModelArrayList.get(2).getPrice();
                    Log.e("diesel", cur_cityModelArrayList.get(2).getPrice());
                    tinyDB.putString("diesel",cur_cityModelArrayList.get(2).getPrice());
                }
            }

            // The date saved is that of the first matching row, even when the pair used was rows 1
            // and 2.
            if (!cur_cityModelArrayList.isEmpty()) {
                tinyDB.putString("cur_date", cur_cityModelArrayList.get(0).getDate());
            }

            // The city label comes from the stored "savecitystate" value, not from the matched
            // rows.
            Share.current_fuel_city = tinyDB.getString("savecitystate");

            Log.e("TAG","post city:--> "+Share.current_fuel_city);
            Log.e("TAG","post petrol:--> "+Share.current_fuel_petrol);
            Log.e("TAG","poat diesel:--> "+Share.current_fuel_diesel);

            // Saves the city and both prices under "city", "petrol" and "diesel", the same keys
            // getAudioNotificationView reads.
            SharedPrefs sf = new SharedPrefs();

            sf.save(FacebookSdk.getApplicationContext(), "city", Share.current_fuel_city);
            sf.save(FacebookSdk.getApplicationContext(), "petrol", Share.current_fuel_petrol);
            sf.save(FacebookSdk.getApplicationContext(), "diesel", Share.current_fuel_diesel);

            long when = System.currentTimeMillis();
            // Same notification as the unchanged-day path in onReceive, but built after the prices
            // above have been saved.
            notificationManager = (NotificationManager) FacebookSdk.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            Intent notificationIntent = new Intent(FacebookSdk.getApplicationContext(), SplashHomeActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(FacebookSdk.getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getResources().getString(R.string.app_name) + " ChannelId")

                    .setSmallIcon(R.drawable.appicon)
                    .setContentTitle("Alaram Fired")
                    .setContentText("Events To be PErformed")
                    .setSound(alarmSound)
                    .setAutoCancel(true)
                    .setWhen(when)
                    .setContent(getAudioNotificationView(FacebookSdk.getApplicationContext()))
                    .setContentIntent(pendingIntent)
                    .setVibrate(new long[]{1000L, 1000L, 1000L, 1000L, 1000L});


            // The channel has to exist before a notification can be posted to it
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(FacebookSdk.getApplicationContext().getResources().getString(R.string.app_name) + " ChannelId",
                        FacebookSdk.getApplicationContext().getResources().getString(R.string.app_name) + " Channel",
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            // Posted only after the prices are saved, so the custom view shows the refreshed
            // values.
            notificationManager.notify(MID, mNotifyBuilder.build());


            MID++;
            // Ends the broadcast kept open by goAsync; it has to come after notify, and it must be
            // reached once for each refresh.
            pendingResult.finish();
        }
    }

}
