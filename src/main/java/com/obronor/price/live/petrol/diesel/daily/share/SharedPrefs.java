/*
 * Static helpers over one private preferences file. Each call opens the file by name through the
 * given context, and writes use apply(), so they are queued rather than written before the call
 * returns.
 */
package com.obronor.price.live.petrol.diesel.daily.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preferences file "deaily_fule_price", which the notification receivers read directly.
 */
public class SharedPrefs {
    /**
     * The notification tests open this file by this literal name, so the string must not change.
     */
    public static final String PREFS_NAME = "deaily_fule_price";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void save(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // An unset key reads as 0.
        return prefs(context).getInt(key, 0);
    }

    public static void removeKey(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
