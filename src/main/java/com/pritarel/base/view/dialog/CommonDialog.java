/*
 * A confirm or cancel dialog whose layout is built in code: title, message, and a right-aligned
 * row holding cancel and then confirm. The builder stores texts and one listener and copies them
 * into a new dialog in create. Each button dismisses the dialog first and only then calls the
 * listener. The interfaces that extend DialogListener are one listener under several names, and a
 * ButtonListener is wrapped in an adapter.
 */
package com.pritarel.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with a confirm and a cancel button. The dialog closes after either button, then the
 * listener is told.
 */
public class CommonDialog extends Dialog {

    /** One meaning under every name the pages use: confirm and cancel. */
    public interface DialogListener {
        void onConfirm(Dialog dialog);

        /**
         * Empty by default, so a caller that only cares about confirming can supply a single
         * method, as a lambda.
         */
        default void onCancel(Dialog dialog) {
        }
    }

    public interface Callback extends DialogListener {
    }

    public interface OnButtonClickListener extends DialogListener {
    }

    public interface ButtonClickListener extends DialogListener {
    }

    /** The same two buttons, named positive and negative. */
    public interface ButtonListener {
        void onPositiveClick(Dialog dialog);

        void onNegativeClick(Dialog dialog);
    }

    private final TextView titleView;
    private final TextView messageView;
    private final Button confirmButton;
    private final Button cancelButton;
    private DialogListener listener;

    public CommonDialog(Context context) {
        super(context);
        // 16 dp in pixels; at density 3.0 this gives 48 px of padding on each side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        messageView = new TextView(context);
        messageView.setPadding(0, pad, 0, pad);
        LinearLayout buttons = new LinearLayout(context);
        // END puts the buttons on the trailing side, and with cancel added first, confirm comes
        // last.
        buttons.setGravity(Gravity.END);
        cancelButton = new Button(context);
        confirmButton = new Button(context);
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        root.addView(titleView);
        root.addView(messageView);
        root.addView(buttons);
        setContentView(root);
        // The dialog is dismissed before the listener runs, so a listener that opens another
        // dialog does not show it on top of this one.
        confirmButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onConfirm(this);
        });
        // Only the cancel button reaches onCancel; closing with the back key or a touch outside
        // does not call the listener, because no cancel listener is set on the dialog.
        cancelButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onCancel(this);
        });
    }

    public static class DialogBuilder {
        private final Context context;
        private String title;
        private String message;
        private String confirmText;
        private String cancelText;
        private boolean cancelable = true;
        private DialogListener listener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Same as setMessage; the later call of either one wins.
         */
        public DialogBuilder setContent(String content) {
            return setMessage(content);
        }

        public DialogBuilder setConfirmText(String text) {
            this.confirmText = text;
            return this;
        }

        /**
         * setPositiveText and setPositiveButton both set the confirm text; setNegativeText and
         * setNegativeButton below set the cancel text in the same way.
         */
        public DialogBuilder setPositiveText(String text) {
            return setConfirmText(text);
        }

        public DialogBuilder setPositiveButton(String text) {
            return setConfirmText(text);
        }

        public DialogBuilder setCancelText(String text) {
            this.cancelText = text;
            return this;
        }

        public DialogBuilder setNegativeText(String text) {
            return setCancelText(text);
        }

        public DialogBuilder setNegativeButton(String text) {
            return setCancelText(text);
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setListener(DialogListener listener) {
            this.listener = listener;
            return this;
        }

        public DialogBuilder setOnButtonClickListener(DialogListener listener) {
            return setListener(listener);
        }

        /**
         * Adapts a ButtonListener to a DialogListener: confirm becomes onPositiveClick and cancel
         * becomes onNegativeClick. It replaces any listener set earlier.
         */
        public DialogBuilder setButtonListener(ButtonListener buttonListener) {
            return setListener(new DialogListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    buttonListener.onPositiveClick(dialog);
                }

                @Override
                public void onCancel(Dialog dialog) {
                    buttonListener.onNegativeClick(dialog);
                }
            });
        }

        /**
         * Builds a new dialog each time it is called, so one builder can make several dialogs with
         * the same settings.
         */
        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(context);
            dialog.titleView.setText(title);
            // Hidden when the title is null or empty, so the message sits at the top instead of
            // under a blank line.
            dialog.titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            dialog.messageView.setText(message);
            // A null text falls back to the system's OK and Cancel strings; an empty string is
            // used as it is and gives a blank button.
            dialog.confirmButton.setText(confirmText == null ? context.getString(android.R.string.ok) : confirmText);
            dialog.cancelButton.setText(cancelText == null ? context.getString(android.R.string.cancel) : cancelText);
            // Applies only to the back key here; the buttons always close the dialog.
            dialog.setCancelable(cancelable);
            // Assigned directly because the field is private to CommonDialog and the nested
            // builder can reach it.
            dialog.listener = listener;
            return dialog;
        }

        public CommonDialog show() {
            CommonDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
