/*
 * Checks connectivity by making a new NetworkChangeReceiver on every call and asking it.
 */
package com.taldalio.CricketLiveLine;

import android.content.Context;

import com.ZalvoTix.CricketLiveLine.Utils.NetworkChangeReceiver;

public class NetworkUtil {
    public static boolean isConnected(Context context) {
        return new NetworkChangeReceiver().isNetworkConnected(context);
    }
}
