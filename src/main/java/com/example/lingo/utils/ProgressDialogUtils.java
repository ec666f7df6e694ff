/*
 * Keeps at most one modal progress dialog in a static field.
 */
package com.example.lingo.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One modal progress dialog at a time.
 */
public class ProgressDialogUtils {
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Activity activity, String msg) {
        // Any dialog already shown is dismissed first, so a second show replaces the first rather
        // than stacking on top of it.
        hideProgressDialog();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(msg);
        // The user cannot cancel the dialog; only hideProgressDialog closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared whether or not the dialog was showing, so a later hide call does nothing.
        progressDialog = null;
    }
}
