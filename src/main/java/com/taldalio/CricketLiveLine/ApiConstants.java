/*
 * Shared key names for request parameters and stored preferences.
 */
package com.taldalio.CricketLiveLine;

public class ApiConstants {
    public static final String GCM_TOKEN_KEY = "gcm_token";
    public static final String API_KEY_NAME = "api_key";
    public static final String API_KEY_VALUE = "cll-android-7f3a9c2e";
    public static final String TOKEN_PARAM = "token";
    /**
     * Same text as PREF_USER_ID, but one names a request parameter and the other a preference key.
     */
    public static final String PARAM_USER_ID = "user_id";
    public static final String PREF_USER_ID = "user_id";
}
