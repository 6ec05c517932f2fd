/*
 * Wraps the private SharedPreferences file "FREEVPN"; the tests read keys such as last_db_updated
 * and last_country_code from this file.
 */
package com.velvevel.fvpn.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences, "FREEVPN".
 */
public class PreferenceStore {

    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("FREEVPN", Context.MODE_PRIVATE);
    }

    public void putLong(String key, long value) {
        // apply() changes the in-memory values at once and writes the file in the background, so a
        // following getLong already sees the new value.
        preferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
