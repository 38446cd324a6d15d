package com.taldalio.CricketLiveLine;

import android.content.Context;

public class AdManager {
    static Context context;
    static String databaseUrl;
    static long pollInterval = 1000;

    public static void initialize(Context context) {
        AdManager.context = context.getApplicationContext();
        databaseUrl = ApiUrls.baseUrl + "/db";
    }
}
