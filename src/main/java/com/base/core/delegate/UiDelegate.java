/*
 * Shows a page's feedback in four forms: short toasts, ToastDialog banners with a type and
 * duration, a reusable non-cancelable progress dialog, and one CommonDialog message box held in a
 * field. Several methods are aliases for the same three paths (toast, toast dialog, loading).
 * Nothing is shown once the activity is finishing. dismissDialog clears both the dialog and the
 * loading indicator, so a caller that wants only the spinner gone uses dismissLoading.
 */
package com.base.core.delegate;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.pritarel.base.view.dialog.CommonDialog;
import com.pritarel.base.view.dialog.ToastDialog;

/**
 * A page's toasts, message boxes and loading indicator. One loading indicator and one dialog at a
 * time: a new one replaces the last.
 */
public class UiDelegate {

    /**
     * Single-method confirm callback that showDialog adapts to CommonDialog.DialogListener.
     */
    public interface OnConfirmListener {
        void onConfirm(DialogInterface dialog);
    }

    private final Activity activity;
    /**
     * Created on first use and then reused, so repeated showLoading calls only change its message.
     */
    private ProgressDialog loading;
    /**
     * The last CommonDialog shown; ToastDialogs are not kept here and dismissDialog does not close
     * them.
     */
    private Dialog dialog;

    private UiDelegate(Activity activity) {
        this.activity = activity;
    }

    public static UiDelegate create(Activity activity) {
        return new UiDelegate(activity);
    }

    public void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showStatus(String message) {
        showToast(message);
    }

    public void showToast(String message, ToastDialog.Type type) {
        showToastDialog(message, type);
    }

    public void showErrorToast(String message) {
        showToastDialog(message, ToastDialog.Type.WARN);
    }

    public void showSuccess(String message) {
        showToastDialog(message, ToastDialog.Type.FINISH);
    }

    public void showToastDialog(String message, ToastDialog.Type type) {
        showToastDialog(message, type, ToastDialog.DEFAULT_DURATION, null);
    }

    /**
     * The full form that the other toast-dialog methods reach, with DEFAULT_DURATION and no
     * listener when those are not given.
     */
    public void showToastDialog(String message, ToastDialog.Type type, int durationMillis,
                                DialogInterface.OnDismissListener onDismissListener) {
        // A finishing activity gets no new window; the call simply does nothing.
        if (activity.isFinishing()) {
            return;
        }
        ToastDialog toastDialog = new ToastDialog(activity, message, type);
        toastDialog.setOnDismissListener(onDismissListener);
        toastDialog.show(durationMillis);
    }

    public void showLoading(String message) {
        if (activity.isFinishing()) {
            return;
        }
        if (loading == null) {
            loading = new ProgressDialog(activity);
            // Not cancelable, so the back key can't hide it; only dismissLoading or dismissDialog
            // does.
            loading.setCancelable(false);
        }
        loading.setMessage(message);
        // When it is already showing, only the text changes and show is not called a second time.
        if (!loading.isShowing()) {
            loading.show();
        }
    }

    public void showConnecting(String message) {
        showLoading(message);
    }

    public void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    public void showConfirmDialog(String message, CommonDialog.DialogListener listener) {
        // Closes the previous dialog first, so at most one is kept and shown.
        dismissDialog();
        dialog = new CommonDialog.DialogBuilder(activity)
                .setMessage(message)
                .setListener(listener)
                .show();
    }

    public void showDialog(String message, OnConfirmListener listener) {
        showConfirmDialog(message, listener::onConfirm);
    }

    public void dismissDialog() {
        // Also hides the loading indicator, so opening a confirm dialog always ends any loading
        // state.
        dismissLoading();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Reset even when the dialog was already closed, so the next dismissDialog finds nothing
        // to do.
        dialog = null;
    }

    public void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Only the loading indicator is closed on pause; an open dialog stays.
     */
    public void pause() {
        dismissLoading();
    }
}
