/*
 * Wraps the app's default shared preferences with typed getters and setters, and stores lists as
 * Gson JSON strings under a single key. Each instance binds to the application context, so
 * screens, receivers and services can all create one and see the same values. Writes use apply(),
 * so they are queued rather than written before returning.
 */
package com.obronor.price.live.petrol.diesel.daily.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obronor.price.live.petrol.diesel.daily.model.CityModel;

import java.util.ArrayList;

/**
 * The app's saved state in its default preferences: the chosen city and state, its prices, the
 * day of the last load and the cached price rows.
 */
public class TinyDB {
    private final SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public String getString(String key) {
        // A missing key reads as an empty string. The two-argument form lets the caller choose the
        // fallback instead.
        return preferences.getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        // A missing key reads as 0.
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public ArrayList<String> getListString(String key) {
        // The anonymous TypeToken subclass keeps the element type, so Gson builds a list of
        // Strings rather than a list of untyped values.
        return getList(key, new TypeToken<ArrayList<String>>() {
        });
    }

    public void putListString(String key, ArrayList<String> list) {
        preferences.edit().putString(key, new Gson().toJson(list)).apply();
    }

    /**
     * Each element is rebuilt as a CityModel from the JSON fields that putAdListObject_CityModel
     * wrote.
     */
    public ArrayList<CityModel> getAdListObject_CityModel(String key) {
        return getList(key, new TypeToken<ArrayList<CityModel>>() {
        });
    }

    public void putAdListObject_CityModel(String key, ArrayList<CityModel> list) {
        preferences.edit().putString(key, new Gson().toJson(list)).apply();
    }

    private <T> ArrayList<T> getList(String key, TypeToken<ArrayList<T>> type) {
        // A missing key parses the JSON text "[]" and yields an empty list. Gson returns null for
        // an empty stored string, and the next line turns that into an empty list too, so callers
        // never get null.
        ArrayList<T> list = new Gson().fromJson(preferences.getString(key, "[]"), type.getType());
        return list == null ? new ArrayList<T>() : list;
    }
}
