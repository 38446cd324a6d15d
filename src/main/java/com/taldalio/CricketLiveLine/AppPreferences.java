/*
 * Reads and writes string and boolean values in one private SharedPreferences store, with the key
 * names it uses held as public fields. Every setter writes through the single editor made in the
 * constructor and commits at once.
 */
package com.taldalio.CricketLiveLine;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * Key names that callers pass to the getters and setters; each instance carries its own copy
     * of the same text.
     */
    public String authKey = "Auth";
    public String checkAdKey = "check_ad";
    public String finishActivityKey = "finish_activity";
    public String rateUsKey = "rate_us";
    public String appVersionKey = "app_version";
    public String disclaimerKey = "disclaimer";
    public String urlKey = "url";
    public String titleKey = "title";
    public String recCurrentDateKey = "rec_current_date";
    public String recShowDataKey = "rec_show_data";
    public String shareDialogKey = "Share_Dialog";
    public String shareDialogClickKey = "Share_Dialog_Click";
    public String clickIdKey = "Click_Id";
    public String privacyKey = "privacy";
    public String removeAdKey = "RemoveAd";
    public String expireDateKey = "Expire_date";
    public String productIdKey = "productid";

    public AppPreferences(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences("AadharCard",
                Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void setString(String prefKey, String value) {
        editor.putString(prefKey, value);
        // commit writes synchronously before returning, so a getString right after sees the new
        // value.
        editor.commit();
    }

    public String getString(String prefKey, String defVal) {
        // defVal comes back only when the key has never been set.
        return prefs.getString(prefKey, defVal);
    }

    public void setBoolean(String prefKey, boolean value) {
        editor.putBoolean(prefKey, value);
        editor.commit();
    }

    public boolean getBoolean(String prefKey, boolean defVal) {
        return prefs.getBoolean(prefKey, defVal);
    }
}
