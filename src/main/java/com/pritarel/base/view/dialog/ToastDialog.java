/*
 * A toast-like dialog: a centred white message in a rounded box coloured by its Type. show(int)
 * displays it and schedules dismiss on the main thread after the given time.
 */
package com.pritarel.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A short message in a box coloured by its type, that closes by itself after its duration.
 */
public class ToastDialog extends Dialog {
    /**
     * In milliseconds, the unit show(int) takes.
     */
    public static final int DEFAULT_DURATION = 1500;

    public enum Type {
        FINISH(0xFF2E7D32), WARN(0xFFC62828);

        /**
         * An ARGB value with a full alpha byte, so the box is opaque.
         */
        final int color;

        Type(int color) {
            this.color = color;
        }
    }

    private final TextView messageView;
    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread whichever thread
     * called show.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ToastDialog(Context context, String message, Type type) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(type.color);
        // Half the padding, so with 16 dp of padding the corners have an 8 dp radius.
        background.setCornerRadius(pad / 2f);
        messageView.setBackground(background);
        setContentView(messageView);
    }

    public void show(int durationMillis) {
        show();
        // Dismissing a dialog that was already closed has no effect, so closing it early does not
        // cause trouble when this timer fires.
        handler.postDelayed(this::dismiss, durationMillis);
    }
}
