package com.taldalio.CricketLiveLine;

import org.json.JSONObject;

/**
 * Both callbacks run on the main thread; each execute call triggers exactly one.
 */
public interface ResponseListener {
    void onResponse(JSONObject response);

    void onError(ApiError error);
}
