/*
 * Lazily created singleton over one private SharedPreferences file that reads and writes strings
 * and booleans. getInstance builds it from MyApplication.getContext on first use, so the
 * application must already be attached. It is also called from background threads such as
 * LoginThread.
 */
package com.selvevia.csmobile.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsStrListUtil {

    private static SharedPrefsStrListUtil sharedPrefsStrListUtil;
    private static final String PREFERENCE_NAME = "cs_mobile_rm_check_sf";
    public SharedPreferences sharedPrefrences;
    private Context ctx;

    private SharedPrefsStrListUtil(Context ctx) {
        this.sharedPrefrences = ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        this.ctx = ctx;
    }

    public static SharedPrefsStrListUtil getInstance() {
        if (sharedPrefsStrListUtil == null) {
            sharedPrefsStrListUtil = new SharedPrefsStrListUtil(MyApplication.getContext());
        }
        return sharedPrefsStrListUtil;
    }

    /**
     * apply updates memory at once and writes to disk in the background, so the returned true does
     * not report whether the disk write succeeded.
     */
    public Boolean setString(String key, String value) {
        SharedPreferences.Editor editor = sharedPrefrences.edit();
        editor.putString(key, value);
        editor.apply();
        return true;
    }

    public String getString(String key, String defaultValue) {
        return sharedPrefrences.getString(key, defaultValue);
    }

    public boolean putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPrefrences.edit();
        editor.putBoolean(key, value);
        editor.apply();
        return true;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPrefrences.getBoolean(key, defaultValue);
    }

}
