/*
 * Opens a private SharedPreferences file by name. Reads work in either mode, but only mode "edit"
 * creates an editor.
 */
package com.velvevel.fvpn.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named preferences file, opened to "read" or to "edit". Each put is saved at once.
 */
public class SettingsStore {

    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    public SettingsStore(Context context, String name, String mode) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // Any other mode, null included, leaves editor null, so putInt may only be called on a
        // store opened with "edit".
        editor = "edit".equals(mode) ? preferences.edit() : null;
    }

    public int getInt(String key) {
        // A key that was never written reads as 0.
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value).apply();
    }
}
