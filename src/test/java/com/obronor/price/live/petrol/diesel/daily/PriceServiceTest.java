package com.obronor.price.live.petrol.diesel.daily;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.obronor.price.live.petrol.diesel.daily.activity.DailyFuelPricesActivity;
import com.obronor.price.live.petrol.diesel.daily.activity.SelectCityActivity;
import com.obronor.price.live.petrol.diesel.daily.activity.SelectStateActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import fuelservice.FuelPriceServer;

/**
 * Runs the price service's stand-in on this machine, on a copy of its data file that a test may
 * change, and points the app at it.
 */
public abstract class PriceServiceTest extends AppTest {
    protected Path prices;
    private HttpServer server;
    private HttpServer replies;

    @Before
    public void startPriceService() throws Exception {
        prices = Files.createTempFile("prices", ".csv");
        Files.copy(Paths.get("stubs/fuelservice/prices.csv"), prices, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        server = FuelPriceServer.start(0, prices);
        System.setProperty("fuel.service.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopPriceService() throws Exception {
        System.clearProperty("fuel.service.url");
        server.stop(0);
        if (replies != null) {
            replies.stop(0);
        }
        Files.delete(prices);
    }

    /** Changes a city's prices from one company in the service's data file. */
    protected void setPrices(String city, String company, String petrol, String diesel) throws Exception {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(prices, StandardCharsets.UTF_8)) {
            String[] row = line.split(",");
            lines.add(row.length == 5 && row[1].equals(city) && row[2].equals(company)
                    ? row[0] + "," + city + "," + company + "," + petrol + "," + diesel : line);
        }
        Files.write(prices, lines, StandardCharsets.UTF_8);
    }

    /** From now on the price service answers every request with this body. */
    protected void reply(final String body) throws Exception {
        if (replies != null) {
            replies.stop(0);
        }
        replies = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        replies.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        replies.start();
        System.setProperty("fuel.service.url", "http://127.0.0.1:" + replies.getAddress().getPort());
    }

    /** One price row as the service sends it. */
    protected static String row(String city, String company, String date, String price, String type) {
        return "{\"city\":\"" + city + "\",\"company\":\"" + company + "\",\"date\":\"" + date
                + "\",\"price\":\"" + price + "\",\"type\":\"" + type + "\"}";
    }

    /** The day as the app stores it under datedataback. */
    protected static int day(Calendar day) {
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(day.getTime()));
    }

    /** The last day of the previous month, the latest day that a new month's first visit follows. */
    protected static int previousMonthEnd() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.DAY_OF_MONTH, -1);
        return day(day);
    }

    protected void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            shadowOf(manager).setActiveNetworkInfo(null);
        }
    }

    protected Activity openDailyPrices() {
        return tap(launch(), R.id.iv_daily_prices, DailyFuelPricesActivity.class);
    }

    /** From Daily prices, opens the state list and taps the state with that code; returns the city list. */
    protected Activity openCityList(String stateCode) throws Exception {
        Activity states = tap(openDailyPrices(), R.id.iv_addyoutcity, SelectStateActivity.class);
        final ListView list = states.findViewById(R.id.state_list);
        waitFor(() -> list.getAdapter() != null);
        String[] codes = states.getResources().getStringArray(R.array.state_code);
        shadowOf(list).performItemClick(Arrays.asList(codes).indexOf(stateCode));
        return follow(states, SelectCityActivity.class);
    }

    /** The city names that the city list shows, once it has them. */
    protected List<String> cityNames(Activity cities) throws Exception {
        final ListView list = cities.findViewById(R.id.city_list);
        waitFor(() -> list.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add((String) list.getAdapter().getItem(i));
        }
        return names;
    }

    /** Chooses the city as a user does, and checks that both lists close. */
    protected void chooseCity(String stateCode, String city) throws Exception {
        Activity cities = openCityList(stateCode);
        ListView list = cities.findViewById(R.id.city_list);
        shadowOf(list).performItemClick(cityNames(cities).indexOf(city));
        assertTrue(cities.isFinishing());
        assertTrue(SelectStateActivity.activity.isFinishing());
    }
}
