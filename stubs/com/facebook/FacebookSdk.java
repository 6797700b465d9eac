/*
 * Stand-in for the Facebook SDK's FacebookSdk. The real SDK needs an app id registered with
 * Facebook and calls Facebook's servers when it starts; the app only keeps its application
 * context here, which the notification receivers read.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("sdkInitialize has not run yet, so no application context is kept");
        }
        return applicationContext;
    }
}
