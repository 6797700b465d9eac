package com.obronor.price.live.petrol.diesel.daily.share;

import android.content.Context;
import android.location.LocationManager;

/**
 * Tells whether the device can give a location: a GPS or network location provider is on.
 */
public class GPSTracker {
    private final LocationManager locationManager;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean canGetLocation() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
