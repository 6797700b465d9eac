package com.obronor.price.live.petrol.diesel.daily.webservices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls to the fuel price service.
 */
public class Webservice {

    /**
     * GETs the URL and returns the body, or "" when the server answers with an error. When the
     * system property "fuel.service.url" is set (for example http://127.0.0.1:8080), the request
     * goes to that server in place of the URL's host.
     */
    public static String fuelGET(URL url) throws IOException {
        String service = System.getProperty("fuel.service.url");
        if (service != null && !service.isEmpty()) {
            url = new URL(service + url.getFile());
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() >= 400) {
                return "";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
