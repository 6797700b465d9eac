/*
 * Checks the notification choice in Settings from start to finish. Picking none, daily or always
 * in its list dialog is expected to schedule or cancel alarms and enable or disable the two
 * receivers. The receivers and services are then run as Android would run them, by firing those
 * alarms, sending broadcasts or starting services, and their results are read back from the posted
 * notifications. Price data comes through PriceServiceTest helpers such as chooseCity, setPrices
 * and reply. TinyDB values such as "datedataback" and "cur_date" are set directly to force a
 * reload or to detect one. Tests that force a reload poll with waitFor instead of asserting at
 * once.
 */
package com.obronor.price.live.petrol.diesel.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obronor.price.live.petrol.diesel.daily.activity.SettingActivity;
import com.obronor.price.live.petrol.diesel.daily.activity.SplashHomeActivity;
import com.obronor.price.live.petrol.diesel.daily.notification.AlwaysService;
import com.obronor.price.live.petrol.diesel.daily.notification.AlwaysShowReceiver;
import com.obronor.price.live.petrol.diesel.daily.notification.DailyNotificationReceiver;
import com.obronor.price.live.petrol.diesel.daily.notification.DailyService;
import com.obronor.price.live.petrol.diesel.daily.share.Share;
import com.obronor.price.live.petrol.diesel.daily.share.TinyDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Notification settings, the alarms they set, and the notifications that the receivers and
 * services post when Android delivers those alarms or starts the services.
 */
public class NotificationsTest extends PriceServiceTest {

    /**
     * Each call does a new launch and taps the settings icon, asserting that it opens
     * SettingActivity.
     */
    private Activity openSettings() {
        return tap(launch(), R.id.iv_setting, SettingActivity.class);
    }

    /** Taps Notification in Settings and picks the choice; returns the dialog. */
    private AlertDialog chooseNotification(Activity settings, int choice) {
        // The tap opens a list dialog, which is then the latest dialog, and clicking an item index
        // picks the setting: 0 none, 1 daily, 2 always.
        settings.findViewById(R.id.iv_notification).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ShadowAlertDialog) shadowOf(dialog)).clickOnItem(choice);
        // Lets main-looper work queued by the pick run before the caller checks alarms, toasts or
        // the next dialog.
        idle();
        return dialog;
    }

    private AlarmManager alarms() {
        return (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Finds the scheduled alarm whose PendingIntent targets the receiver class, by comparing the
     * saved intent's component name. Returns null when none matches, which the none test relies
     * on.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return alarm;
            }
        }
        return null;
    }

    private int enabledState(Class<?> receiver) {
        // The result is compared with the PackageManager COMPONENT_ENABLED_STATE constants.
        return app().getPackageManager().getComponentEnabledSetting(new ComponentName(app(), receiver));
    }

    private List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow keeps the notifications currently posted, and cancelAll empties this list.
        return shadowOf(manager).getAllNotifications();
    }

    /** The newest notification's city, petrol and diesel texts, as its layout shows them in black. */
    private String shown(Notification notification) {
        // The RemoteViews are inflated into a throwaway FrameLayout parent, so their texts and
        // colours can be read like normal views.
        View view = notification.contentView.apply(app(), new FrameLayout(app()));
        // Each of the three texts must be black, or the helper itself fails the test.
        for (int id : new int[] {R.id.iv_cityname, R.id.txt_petrol_price, R.id.txt_diesel_price}) {
            assertEquals(Color.BLACK, ((TextView) view.findViewById(id)).getCurrentTextColor());
        }
        // Joins city, petrol and diesel with single spaces, for example "New Delhi (BP) 94.76
        // 87.65".
        return ((TextView) view.findViewById(R.id.iv_cityname)).getText() + " "
                + ((TextView) view.findViewById(R.id.txt_petrol_price)).getText() + " "
                + ((TextView) view.findViewById(R.id.txt_diesel_price)).getText();
    }

    private Notification newest() {
        List<Notification> posted = notifications();
        // Fails with a clear message instead of an index error when nothing was posted.
        assertTrue("nothing posted", !posted.isEmpty());
        // The last entry in the list is taken as the most recent post.
        return posted.get(posted.size() - 1);
    }

    /** Waits for the background reload to post the notification with these texts. */
    private void waitForShown(final String texts) throws Exception {
        // Polls until a notification exists and the newest one shows exactly these texts. The
        // colour checks in shown run on every poll too.
        waitFor(() -> !notifications().isEmpty() && shown(newest()).equals(texts));
    }

    /** Delivers the alarm as Android does when it goes off. */
    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // Sending the saved PendingIntent delivers its broadcast to the receiver, and idle then
        // runs the receiver's main-thread work.
        alarm.operation.send();
        idle();
    }

    @Test
    public void notificationSettingNeedsACityFirst() {
        // No city is chosen in this test, so tapping Notification must only show a toast and not
        // open the choice.
        Activity settings = openSettings();
        settings.findViewById(R.id.iv_notification).performClick();
        assertEquals("Please choose city", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dailySetsADailyAlarmWhoseBroadcastPostsThePrices() throws Exception {
        chooseCity("DL", "New Delhi");
        Activity settings = openSettings();
        // Picking daily opens a time picker with its cancel button hidden, so the user can only
        // confirm a time.
        chooseNotification(settings, 1);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, picker.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Set daily notification", ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(DailyNotificationReceiver.class);
        assertNotNull(alarm);
        // The alarm must repeat every INTERVAL_DAY milliseconds.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, enabledState(DailyNotificationReceiver.class));

        // Reopening the dialog must preselect item 1, which shows the choice was saved and read
        // back.
        settings.findViewById(R.id.iv_notification).performClick();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, again.getListView().getCheckedItemPosition());

        // The daily post must exist right after idle, with no waiting.
        fire(alarm);
        Notification notification = newest();
        assertEquals("New Delhi (BP) 94.76 87.65", shown(notification));
        assertEquals("Daily Fuel Prices ChannelId", notification.getChannelId());
        // Tapping the notification must open the launcher screen.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashHomeActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void alwaysSetsARepeatingAlarmFromNowForAnOngoingNotification() throws Exception {
        chooseCity("DL", "New Delhi");
        // before and the current time bound the trigger, so the always alarm must first go off at
        // the moment it is set.
        long before = System.currentTimeMillis();
        chooseNotification(openSettings(), 2);
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(AlwaysShowReceiver.class);
        assertNotNull(alarm);
        assertTrue(alarm.getTriggerAtMs() >= before && alarm.getTriggerAtMs() <= System.currentTimeMillis());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, enabledState(AlwaysShowReceiver.class));

        fire(alarm);
        Notification notification = newest();
        // The always post must carry the ongoing flag.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("New Delhi (BP) 94.76 87.65", shown(notification));
    }

    @Test
    public void noneDisablesTheReceiversStopsTheServicesAndCancelsTheDailyAlarm() throws Exception {
        chooseCity("DL", "New Delhi");
        Activity settings = openSettings();
        // Sets daily first so there is an alarm for none to cancel.
        chooseNotification(settings, 1);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(alarmFor(DailyNotificationReceiver.class));

        // Picking none must remove the daily alarm, disable both receivers and stop AlwaysService.
        // getNextStoppedService reads the stop request made by the settings screen.
        chooseNotification(settings, 0);
        assertNull(alarmFor(DailyNotificationReceiver.class));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, enabledState(DailyNotificationReceiver.class));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, enabledState(AlwaysShowReceiver.class));
        assertEquals(AlwaysService.class.getName(), shadowOf(settings).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void receiversReloadOnALaterDayAndPostTheNewPrices() throws Exception {
        chooseCity("DL", "New Delhi");
        setPrices("New Delhi", "Indian Oil", "97.77", "90.11");
        // Storing an earlier day as datedataback marks the last load as stale, so the receiver
        // must reload rather than reuse the stored prices.
        new TinyDB(app()).putInt("datedataback", previousMonthEnd());
        app().sendBroadcast(new Intent(app(), DailyNotificationReceiver.class));
        waitForShown("New Delhi (BP) 97.77 90.11");

        // datedataback is not reset before this broadcast, yet the always receiver must still show
        // the newer prices.
        setPrices("New Delhi", "Indian Oil", "98.88", "91.22");
        app().sendBroadcast(new Intent(app(), AlwaysShowReceiver.class));
        waitForShown("New Delhi (BP) 98.88 91.22");
    }

    private void startService(Class<? extends Service> service) {
        // Runs create and then startCommand with flags 0 and startId 1, as Android does for one
        // start. idle then runs its main-thread work.
        Robolectric.buildService(service, new Intent(app(), service)).create().startCommand(0, 1);
        idle();
    }

    @Test
    public void servicesPostThePricesAndReloadOnALaterDay() throws Exception {
        chooseCity("DL", "New Delhi");
        openDailyPrices();
        startService(AlwaysService.class);
        // AlwaysService must post the stored prices without any wait.
        assertEquals("New Delhi (BP) 94.76 87.65", shown(newest()));

        setPrices("New Delhi", "Indian Oil", "99.01", "92.02");
        new TinyDB(app()).putInt("datedataback", previousMonthEnd());
        startService(DailyService.class);
        // This is checked before waiting, so DailyService must record today's day during
        // startCommand, before the reload finishes.
        assertEquals(day(Calendar.getInstance()), new TinyDB(app()).getInt("datedataback"));
        waitForShown("New Delhi (BP) 99.01 92.02");

        // Offline with a stale day, AlwaysService must keep showing the last prices.
        setOnline(false);
        new TinyDB(app()).putInt("datedataback", previousMonthEnd());
        startService(AlwaysService.class);
        assertEquals("New Delhi (BP) 99.01 92.02", shown(newest()));
    }

    @Test
    public void servicesThatStayAliveTakeEachNewDaysPricesAndKeepOneOngoingNotification() throws Exception {
        chooseCity("DL", "New Delhi");
        TinyDB tinyDB = new TinyDB(app());
        // Each service's notifications are looked at alone, since both number theirs from 0.
        for (Class<? extends Service> type : Arrays.asList(DailyService.class, AlwaysService.class)) {
            ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            // One controller per type, started twice, models a service that stays alive from one
            // day to the next.
            ServiceController<? extends Service> service = Robolectric.buildService(type, new Intent(app(), type)).create();
            for (String petrol : new String[] {"93.33", "94.44"}) {
                setPrices("New Delhi", "Indian Oil", petrol, "80.00");
                // Resetting datedataback before each start forces that start to reload.
                tinyDB.putInt("datedataback", previousMonthEnd());
                service.startCommand(0, 1);
                // Any posted notification may match, since each start may add a new one.
                waitFor(() -> notifications().stream().anyMatch(posted -> shown(posted).equals("New Delhi (BP) " + petrol + " 80.00")));
            }
        }
        // Only posts made since the last cancelAll remain, which are AlwaysService's, and its two
        // starts must leave exactly one ongoing notification.
        int ongoing = 0;
        for (Notification notification : notifications()) {
            ongoing += (notification.flags & Notification.FLAG_ONGOING_EVENT) != 0 ? 1 : 0;
        }
        assertEquals(1, ongoing);
    }

    @Test
    public void withNoPricePairForTheCityTheReceiversAndServicesKeepThePrices() throws Exception {
        chooseCity("DL", "New Delhi");
        // The petrol row and the diesel row come from different companies, so no company has both
        // prices for the city.
        reply("[" + row("New Delhi", "Indian Oil", "01-12-2026", "99.99", "Petrol") + ","
                + row("New Delhi", "Bharat Petroleum", "01-12-2026", "88.88", "Diesel") + "]");
        TinyDB tinyDB = new TinyDB(app());
        for (Class<?> component : Arrays.asList(DailyNotificationReceiver.class, AlwaysShowReceiver.class, DailyService.class, AlwaysService.class)) {
            // Clearing cur_date lets the wait below see that this component stored the reply's
            // date.
            tinyDB.putString("cur_date", "");
            tinyDB.putInt("datedataback", previousMonthEnd());
            Intent intent = new Intent(app(), component);
            // Services are built and started directly, while receivers get a broadcast.
            if (Service.class.isAssignableFrom(component)) {
                startService(component.asSubclass(Service.class));
            } else {
                app().sendBroadcast(intent);
            }
            waitFor(() -> tinyDB.getString("cur_date").equals("01-12-2026"));
            // With the reply's date stored, the shown prices must still be the earlier pair.
            assertEquals("New Delhi (BP) 94.76 87.65", shown(newest()));
        }
    }

    @Test
    public void aReplyWithDieselFirstGivesThePetrolPriceAndOneBrokenOffKeepsTheStoredList() throws Exception {
        chooseCity("DL", "New Delhi");
        TinyDB tinyDB = new TinyDB(app());
        // Diesel comes before petrol, yet the post must still put 97.10 under petrol and 88.10
        // under diesel.
        reply("[" + row("New Delhi", "Indian Oil", "01-12-2026", "88.10", "Diesel") + ","
                + row("New Delhi", "Indian Oil", "01-12-2026", "97.10", "Petrol") + "]");
        tinyDB.putInt("datedataback", previousMonthEnd());
        app().sendBroadcast(new Intent(app(), DailyNotificationReceiver.class));
        waitForShown("New Delhi (BP) 97.10 88.10");

        // Size of the cached row list after the good reply, for comparison below.
        int stored = tinyDB.getAdListObject_CityModel(Share.key_fuellist).size();
        // The second row holds only a city. With it in the reply, the cached list must keep its
        // earlier size.
        reply("[" + row("New Delhi", "Indian Oil", "01-12-2026", "98.10", "Petrol") + ",{\"city\":\"New Delhi\"}]");
        tinyDB.putString("cur_date", "");
        tinyDB.putInt("datedataback", previousMonthEnd());
        app().sendBroadcast(new Intent(app(), AlwaysShowReceiver.class));
        // A non-empty cur_date shows that the reload ran.
        waitFor(() -> !tinyDB.getString("cur_date").isEmpty());
        assertEquals(stored, tinyDB.getAdListObject_CityModel(Share.key_fuellist).size());
    }

    @Test
    public void aMissingPetrolPriceFallsBackToTheOneLastShown() {
        // commit() writes the notification file synchronously, before the broadcast. petrol holds
        // "00.00", the same as Share's default, and text_petrol holds 94.76.
        app().getSharedPreferences("deaily_fule_price", 0).edit().putString("city", "New Delhi (BP)")
                .putString("petrol", "00.00").putString("diesel", "87.65").putString("text_petrol", "94.76").commit();
        // Both receivers must show the text_petrol value in place of "00.00", right after idle.
        for (Class<?> receiver : Arrays.asList(DailyNotificationReceiver.class, AlwaysShowReceiver.class)) {
            app().sendBroadcast(new Intent(app(), receiver));
            idle();
            assertEquals("New Delhi (BP) 94.76 87.65", shown(newest()));
        }
    }
}
