/*
 * Checks the overlay permission and, when it is missing, shows a dialog that sends the user to the
 * system overlay-permission screen. The answer arrives later. checkPermissionWithDialog stores the
 * callback and sets goOpen once the settings screen is launched. The activity must then call
 * onResumeCheck when it resumes, so the permission is read again and the stored callback fires
 * once.
 */
package com.example.lingo.floating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.example.lingo.R;

public class FloatPermissionHelper {

    public interface OnPermissionResult {
        void onResult(boolean granted);
    }

    private static OnPermissionResult permissionCallback;
    private static boolean goOpen = false;

    /**
     * Returns false when the permission is already granted, after the callback has run at once
     * with true. Returns true when a dialog was requested and the answer comes through
     * onResumeCheck or the cancel button.
     */
    public static Boolean checkPermissionWithDialog(Activity activity, OnPermissionResult callback) {
        if (Settings.canDrawOverlays(activity)) {
            callback.onResult(true);
            return false;
        }

        permissionCallback = callback;

        showExplainDialog(activity, () -> {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
                goOpen = true;
            } catch (Exception e) {
                e.printStackTrace();
                callback.onResult(false);
            }
        });

        return true;
    }

    public static void onResumeCheck(Activity activity) {
        // goOpen is set only after the settings screen was launched, so an earlier resume does not
        // use up the callback.
        if (permissionCallback != null && goOpen) {
            boolean granted = Settings.canDrawOverlays(activity);
            permissionCallback.onResult(granted);
            permissionCallback = null;
            goOpen = false;
        }
    }

    private static void showExplainDialog(Activity activity, Runnable onConfirm) {

        if (activity.isFinishing()) return;

        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.need_float_permission))
                .setMessage(activity.getString(R.string.need_float_permission_detail))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.go_open), (dialog, which) -> onConfirm.run())
                .setNegativeButton(activity.getString(R.string.cancel), (dialog, which) -> {
                    // Cancel answers false right away and clears the callback, so a later
                    // onResumeCheck fires nothing.
                    if (permissionCallback != null) {
                        permissionCallback.onResult(false);
                        permissionCallback = null;
                    }
                })
                .show();
    }

}
