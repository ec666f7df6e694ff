// Stand-in for the Tencent GDT ad-tracking SDK (com.qq.gdt.action), not the real SDK: only the members Lingo uses.
package com.qq.gdt.action;

import android.util.Log;

/** Records conversion actions in the log instead of reporting them to the ad network. */
public class GDTAction {
    private static final String TAG = "GDTAction";

    public static void logAction(String actionType) {
        Log.i(TAG, "logAction " + actionType + " at " + System.currentTimeMillis());
    }
}
