/*
 * Static helpers that read and write boolean flags in the private "app_prefs" file, the same file
 * PreferencesUtils opens, so both share one set of keys. Each call opens the file by name. apply
 * updates the in-memory values at once, so a read right after sees the new value, and writes to
 * disk in the background.
 */
package com.di.navratriphotoframe;

import android.content.Context;

/**
 * Boolean flags kept in the app's SharedPreferences, such as "SetRateUs".
 */
public class SharedPreference {

    private static final String PREFS_NAME = "app_prefs";

    public static boolean getPreferenceBoolean(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void setPreferenceBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
