/*
 * Wraps one private SharedPreferences file: an int tutorial flag, plus one timestamp per query
 * stored under "updated_" followed by the query. Every write uses apply.
 */
package com.talsavan.funnyvideos.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved state: whether the first-run tutorial was shown, and when each query's videos
 * were last fetched.
 */
public class AppPreferences {
    private static final String PREFS_NAME = "app_preferences";
    private static final String KEY_TUTORIAL_STATE = "tutorial_state";
    private static final String KEY_UPDATED = "updated_";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; the L makes the final multiplication a long
     * one.
     */
    private static final long UPDATE_INTERVAL_MS = 24 * 60 * 60 * 1000L;

    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Saves the tutorial state 0 on the first run; later runs keep what is saved.
     */
    public void initialize() {
        if (!preferences.contains(KEY_TUTORIAL_STATE))
            preferences.edit().putInt(KEY_TUTORIAL_STATE, 0).apply();
    }

    /**
     * 0 until markTutorialShown is called, 1 after.
     */
    public int getTutorialState() {
        return preferences.getInt(KEY_TUTORIAL_STATE, 0);
    }

    public void markTutorialShown() {
        preferences.edit().putInt(KEY_TUTORIAL_STATE, 1).apply();
    }

    /**
     * True when the query was never marked updated, or was marked more than a day ago.
     */
    public boolean isUpdateDue(String query) {
        // A query never marked reads 0, so now minus 0 is far above a day and an update is due. A
        // query marked at time T stays not due until more than 86,400,000 ms have passed. Each
        // query has its own key, e.g. "updated_cats". A clock set back below T gives a negative
        // difference and therefore not due.
        long updated = preferences.getLong(KEY_UPDATED + query, 0);
        return System.currentTimeMillis() - updated > UPDATE_INTERVAL_MS;
    }

    public void markUpdated(String query) {
        preferences.edit().putLong(KEY_UPDATED + query, System.currentTimeMillis()).apply();
    }
}
