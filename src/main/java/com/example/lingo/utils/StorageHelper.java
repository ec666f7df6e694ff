/*
 * Reads and writes string and boolean settings by key in one private SharedPreferences file named
 * "lingo_storage". It goes through the application context, so it works without an activity.
 */
package com.example.lingo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.lingo.GettingStartedApp;

/**
 * Small key-value settings kept in the app's SharedPreferences.
 */
public class StorageHelper {
    private static final String PREFS_NAME = "lingo_storage";

    private static SharedPreferences prefs() {
        return GettingStartedApp.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getStorageString(String key) {
        // A missing key reads as "", which DeviceUtil uses to detect that no id has been stored
        // yet.
        return prefs().getString(key, "");
    }

    public static void saveStorageString(String key, String value) {
        // apply writes to disk in the background, but later reads in this process see the new
        // value at once.
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getStorageBool(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void saveStorageBool(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
