/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.obronor.price.live.petrol.diesel.daily;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.obronor.price.live.petrol.diesel.daily.permission.C2D_MESSAGE";
    }
}
