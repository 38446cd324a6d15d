package com.taldalio.CricketLiveLine;

public interface ApiCallback {
    void onDataChange(ApiResponse response);

    void onCancelled(ApiError error);
}
