/*
 * Asks the backend for the AppVersion record with the highest versionCode and compares it with the
 * installed long version code. If the backend's code is higher, a dialog offers to open the
 * download url. Otherwise a "latest version" toast appears, but only when showToast is true, which
 * lets the same call serve both a silent check and a user-triggered check.
 */
package com.example.lingo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.pm.PackageInfoCompat;

import com.example.lingo.R;
import com.tapsdk.lc.LCObject;
import com.tapsdk.lc.LCQuery;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Compares the installed version with the newest "AppVersion" object (versionCode, versionName,
 * content, url) and offers the download when the backend has a newer one.
 */
public class AppNewVersion {
    private static final String TAG = "AppNewVersion";

    public static void checkNewVersionWithToast(boolean showToast, Activity activity) {
        LCQuery<LCObject> query = LCQuery.getQuery("AppVersion");
        // Descending order with a limit of 1 returns only the record with the highest versionCode.
        query.orderByDescending("versionCode");
        query.limit(1);
        query.findInBackground().subscribe(new Observer<List<LCObject>>() {
            public void onSubscribe(Disposable disposable) {}
            public void onNext(List<LCObject> lcObjects) {
                // Results that arrive after the activity has begun finishing are dropped, so no
                // dialog or toast is shown on a closing window.
                if (activity.isFinishing()) {
                    return;
                }
                // Only a strictly higher code counts as new: backend 12 over installed 11 shows
                // the dialog, while 11 over 11 gives at most the toast. An empty table also gives
                // at most the toast.
                if (!lcObjects.isEmpty() && lcObjects.get(0).getLong("versionCode") > installedVersionCode(activity)) {
                    showNewVersionDialog(activity, lcObjects.get(0));
                } else if (showToast) {
                    Toast.makeText(activity, activity.getString(R.string.mine_latest_version), Toast.LENGTH_SHORT).show();
                }
            }
            public void onError(Throwable throwable) {
                Log.e(TAG, "checkNewVersion: " + throwable.getMessage());
                // Errors are always logged but shown only on a check the user asked for, and only
                // while the activity is alive.
                if (showToast && !activity.isFinishing()) {
                    Toast.makeText(activity, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            public void onComplete() {}
        });
    }

    private static long installedVersionCode(Activity activity) {
        try {
            return PackageInfoCompat.getLongVersionCode(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info cannot be found, 0 is returned, so any backend record with a
            // positive code counts as newer.
            return 0;
        }
    }

    private static void showNewVersionDialog(Activity activity, LCObject version) {
        // The url is read when the dialog is built. The update button opens it with ACTION_VIEW
        // and does nothing when it is null or empty; the later button only closes the dialog.
        String url = version.getString("url");
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.mine_new_version, version.getString("versionName")))
                .setMessage(version.getString("content"))
                .setNegativeButton(activity.getString(R.string.mine_update_later), null)
                .setPositiveButton(activity.getString(R.string.mine_update_now), (dialog, which) -> {
                    if (url != null && !url.isEmpty()) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .create().show();
    }
}
