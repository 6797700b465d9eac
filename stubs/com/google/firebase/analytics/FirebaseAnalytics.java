/*
 * Stand-in for Firebase Analytics (not served here, and its service can't be reached): the menu
 * only takes an instance, which records nothing.
 */
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
