/*
 * Keeps one shared progress dialog for the older screens. Showing a new one first dismisses any
 * that is showing, so at most one is visible.
 */
package com.galvifen.cupad.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The older screens' one loading indicator.
 */
public class CustomProgress {
    public static ProgressDialog dialog;

    public static void showDialog(Context context, String message, boolean cancelable) {
        dismissDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
