/*
 * Process-wide wrapper around the private "jxsIM" SharedPreferences file. init must be called with
 * a Context before any read or write, and every write commits synchronously.
 */
package com.mibenia.leyan.net;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description   :  SharedPreferences辅助类
 */
public class SharedpreferencesHelper {
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private Context applicationContext;

    private SharedpreferencesHelper() {

    }

    public static SharedpreferencesHelper getInstance() {
        return SingletonHolder._INSTANCE;
    }

    /**
     * Repeated calls rebind to the given context's file with a fresh editor; the singleton is
     * returned for chaining.
     */
    public SharedpreferencesHelper init(Context context) {
        applicationContext = context;
        sharedPreferences = applicationContext.getSharedPreferences("jxsIM", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        return SingletonHolder._INSTANCE;
    }

    public void write(String key, String value) {
        editor.putString(key, value).commit();
    }

    /**
     * A missing key yields an empty string, not null.
     */
    public String getString(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void write(String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    /**
     * Holder class delays creating the instance until getInstance first runs, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final SharedpreferencesHelper _INSTANCE = new SharedpreferencesHelper();
    }
}
