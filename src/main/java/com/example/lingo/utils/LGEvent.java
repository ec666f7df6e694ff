package com.example.lingo.utils;

import android.util.Log;

/**
 * Records what the user and the app do, as lines in the log.
 */
public class LGEvent {
    private static final String TAG = "LGEvent";

    public static void addAction(String action, String detail) {
        // A null detail logs the action alone.
        Log.i(TAG, detail == null ? action : action + ": " + detail);
    }
}
