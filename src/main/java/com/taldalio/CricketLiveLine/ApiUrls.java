/*
 * Resolves server URLs from one base address.
 */
package com.taldalio.CricketLiveLine;

import android.content.Context;

public class ApiUrls {
    /**
     * Read from the "cricket.server" system property, falling back to localhost port 8088.
     */
    public static String baseUrl = System.getProperty("cricket.server", "http://localhost:8088");

    public static String buildUrl(String path) {
        // Plain concatenation: the path must bring its own leading slash, as "/livematches".
        return baseUrl + path;
    }

    public static String getKey(Context context) {
        return context.getPackageName();
    }
}
