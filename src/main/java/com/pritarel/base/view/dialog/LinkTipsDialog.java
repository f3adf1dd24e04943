/*
 * Shows a tip with an optional icon, a title, text, an underlined link, and cancel and confirm
 * buttons. The builder keeps the settings, and show builds the view tree, wires all three clicks
 * to one listener and displays the dialog. No click closes the dialog by itself, so the listener
 * decides when to dismiss.
 */
package com.pritarel.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tip with an icon, a text, a link the user can open, and confirm and cancel buttons. The
 * buttons leave closing the dialog to the listener.
 */
public class LinkTipsDialog extends Dialog {

    public interface OnButtonClickListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);

        void onLinkClick(Dialog dialog);
    }

    /**
     * Private, so the only way to get one is Builder.show.
     */
    private LinkTipsDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String content;
        private String linkUrl;
        private String linkText;
        /**
         * A drawable resource id; 0 leaves out the icon row.
         */
        private int icon;
        private String confirmText;
        private String cancelText;
        private OnButtonClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
            return this;
        }

        public Builder setLinkText(String linkText) {
            this.linkText = linkText;
            return this;
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setListener(OnButtonClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Creates and shows a new dialog on every call, building its views at that time, so
         * settings changed after a call affect only later dialogs.
         */
        public LinkTipsDialog show() {
            LinkTipsDialog dialog = new LinkTipsDialog(context);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            // Any non-zero id is shown above the title; 0 means no image view is added at all.
            if (icon != 0) {
                ImageView iconView = new ImageView(context);
                iconView.setImageResource(icon);
                root.addView(iconView);
            }
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            TextView contentView = new TextView(context);
            contentView.setText(content);
            TextView linkView = new TextView(context);
            // The link text falls back to the URL itself when no text was set.
            linkView.setText(linkText == null ? linkUrl : linkText);
            // ORs the underline flag into the current flags, so the text's other paint settings
            // are kept.
            linkView.setPaintFlags(linkView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // Puts the URL in the content description, so it is available to accessibility even
            // when the visible text is different.
            linkView.setContentDescription(linkUrl);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            Button cancel = new Button(context);
            cancel.setText(cancelText);
            Button confirm = new Button(context);
            confirm.setText(confirmText);
            buttons.addView(cancel);
            buttons.addView(confirm);
            root.addView(titleView);
            root.addView(contentView);
            root.addView(linkView);
            root.addView(buttons);
            dialog.setContentView(root);
            // Without a listener none of the three views gets a click handler, and the dialog can
            // only be closed with the back key or a touch outside.
            if (listener != null) {
                // Passes the dialog along, so the listener can dismiss it after confirm, cancel or
                // the link.
                confirm.setOnClickListener(v -> listener.onConfirm(dialog));
                cancel.setOnClickListener(v -> listener.onCancel(dialog));
                linkView.setOnClickListener(v -> listener.onLinkClick(dialog));
            }
            dialog.show();
            return dialog;
        }
    }
}
