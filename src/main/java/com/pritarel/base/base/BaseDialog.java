/*
 * Builds dialogs on a layout resource. A chainable builder collects the layout, size and cancel
 * behaviour, and create applies them to a title-less dialog window in the order Android requires.
 */
package com.pritarel.base.base;

import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatDialog;

/**
 * A dialog on a layout of the app's, sized by its builder.
 */
public class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * B is the concrete builder type, so a subclass builder's setters still return the subclass
     * and chaining keeps its own methods; the casts to B depend on that.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder> {
        private final Context context;
        private int layoutId;
        /**
         * WRAP_CONTENT for both sides unless a setter passes a pixel size or another LayoutParams
         * constant.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * One flag covers both the back button and a touch outside the window (see create).
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public B setContentView(@LayoutRes int layoutId) {
            this.layoutId = layoutId;
            return (B) this;
        }

        public B setWidth(int width) {
            this.width = width;
            return (B) this;
        }

        public B setHeight(int height) {
            this.height = height;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return (B) this;
        }

        public BaseDialog create() {
            BaseDialog dialog = new BaseDialog(context);
            // The title feature has to be removed before setContentView, since Android rejects
            // window feature requests once content has been added.
            dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layoutId);
            dialog.setCancelable(cancelable);
            // The same flag is used so that a dialog the back key cannot close cannot be closed by
            // a touch outside either.
            dialog.setCanceledOnTouchOutside(cancelable);
            Window window = dialog.getWindow();
            // The window is sized only after the content is set; without this the dialog stays at
            // the size of its layout's own parameters.
            if (window != null) {
                window.setLayout(width, height);
            }
            return dialog;
        }
    }
}
