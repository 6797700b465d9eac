/*
 * Stand-in for Google Mobile Ads' AdRequest (the ad network is not served here): a request built
 * with its Builder; there is no network to send it to.
 */
package com.google.android.gms.ads;

public class AdRequest {
    /** The code an ad reports when the network has no ad for the request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
