package com.taldalio.CricketLiveLine;

import android.content.Context;

public class RequestFactory {
    public static DataStore create(Context context) {
        return new DataStore(context);
    }
}
