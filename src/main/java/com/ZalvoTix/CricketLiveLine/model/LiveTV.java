/*
 * Holds the live TV status, stream URL and share count as read-only strings.
 */
package com.ZalvoTix.CricketLiveLine.model;

import android.support.annotation.Keep;

@Keep
public class LiveTV {
    private String liveTvStatus, liveUrl, share_Count;

    public String getLiveTvStatus() {
        return liveTvStatus;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public String getShare_Count() {
        return share_Count;
    }
}
