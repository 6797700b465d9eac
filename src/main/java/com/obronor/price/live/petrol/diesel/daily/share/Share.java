package com.obronor.price.live.petrol.diesel.daily.share;

import java.util.ArrayList;

/**
 * Values the screens, receivers and services share while the process lives.
 */
public class Share {
    /** The app center, its native ad and the "more" buttons work only while this is true. */
    public static boolean is_button_click = false;
    public static int screenHeight, screenWidth;
    public static String ntv_img = "", ntv_inglink = "";
    public static ArrayList<String> al_app_center_data = new ArrayList<>();
    public static ArrayList<String> al_app_center_home_data = new ArrayList<>();

    public static String current_fuel_city = "Add Your City";
    public static String current_fuel_petrol = "00.00";
    public static String current_fuel_diesel = "00.00";

    /** TinyDB key of the last loaded price rows. */
    public static String key_fuellist = "key_fuellist";
    /** TinyDB key of the sorted city names of the last loaded rows. */
    public static String key_cur_cityname = "key_cur_cityname";
    /** SharedPrefs key of the chosen notification setting: 0 none, 1 daily, 2 always. */
    public static String selected = "selected";
}
