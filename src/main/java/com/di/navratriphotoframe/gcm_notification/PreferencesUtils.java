/*
 * Holds one lazily created instance over the "app_prefs" file, the same file SharedPreference
 * uses, so string and boolean keys share one namespace. getInstance rebuilds the instance whenever
 * a different application context is passed in. apply makes a written string visible to the next
 * read at once.
 */
package com.di.navratriphotoframe.gcm_notification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One instance over the app's SharedPreferences, for the cached app-list answers.
 */
public class PreferencesUtils {

    private static PreferencesUtils instance;
    private final Context context;
    private final SharedPreferences preferences;

    private PreferencesUtils(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /**
     * synchronized, so two threads can't each build an instance at the same moment.
     */
    public static synchronized PreferencesUtils getInstance(Context context) {
        // Any Context passed in is reduced to its application context, so the static instance
        // never holds an activity.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new PreferencesUtils(appContext);
        }
        return instance;
    }

    /**
     * Returns "" when the key is unset.
     */
    public String getPrefString(String key) {
        return preferences.getString(key, "");
    }

    public void setPrefString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
