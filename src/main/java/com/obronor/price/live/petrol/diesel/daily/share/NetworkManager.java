/*
 * Answers whether the device has a connected active network, either silently or, for a screen,
 * with a blocking alert that ends that screen once the user confirms. Both checks return true only
 * when an active network exists and reports itself connected.
 */
package com.obronor.price.live.petrol.diesel.daily.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connection checks before a screen, receiver or service loads prices.
 */
public class NetworkManager {

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The same check; offline, an alert tells so and its OK closes the screen.
     */
    public static boolean isInternetConnectederrorwithExit(final Activity activity) {
        if (isInternetConnected(activity)) {
            return true;
        }
        // The alert is shown and false is returned at once. The screen closes later, on OK, and
        // setCancelable(false) makes OK the only way out.
        new AlertDialog.Builder(activity)
                .setTitle("No Internet Connection")
                .setMessage("Please check your internet connection and try again.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .show();
        return false;
    }
}
