/*
 * Connects CancelAccountActivity's three panel fields to the views with matching ids under the
 * activity's decor view, and clears them again on unbind.
 */
package com.galvifen.cupad.ui.register;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvifen.cupad.R;

public class CancelAccountActivity_ViewBinding implements Unbinder {
    private CancelAccountActivity target;

    @UiThread
    public CancelAccountActivity_ViewBinding(CancelAccountActivity target) {
        // Searches from the decor view, so the activity's content view must be set before this
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CancelAccountActivity_ViewBinding(CancelAccountActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an id is missing or the view has another type, so the
        // layout and the fields must stay in step.
        target.cancelAccount = Utils.findRequiredViewAsType(source, R.id.cancel_account, "field 'cancelAccount'", RelativeLayout.class);
        target.cancelAccountWarning = Utils.findRequiredViewAsType(source, R.id.cancel_account_warning, "field 'cancelAccountWarning'", RelativeLayout.class);
        target.finalCancelAccount = Utils.findRequiredViewAsType(source, R.id.final_cancel_account, "field 'finalCancelAccount'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        CancelAccountActivity target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cancelAccount = null;
        target.cancelAccountWarning = null;
        target.finalCancelAccount = null;
    }
}
