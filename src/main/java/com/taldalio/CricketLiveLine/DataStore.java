package com.taldalio.CricketLiveLine;

import android.content.Context;

public class DataStore {
    private final Context context;

    DataStore(Context context) {
        this.context = context.getApplicationContext();
    }
}
