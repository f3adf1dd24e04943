/*
 * Binds PhoneAreaActivity's RecyclerView field to the view with id recyclerview, searching from
 * the decor view unless a source view is given; unbind sets the field to null again.
 */
package com.galvifen.cupad.ui.register;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvifen.cupad.R;

public class PhoneAreaActivity_ViewBinding implements Unbinder {
    private PhoneAreaActivity target;

    @UiThread
    public PhoneAreaActivity_ViewBinding(PhoneAreaActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PhoneAreaActivity_ViewBinding(PhoneAreaActivity target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source,
                R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PhoneAreaActivity target = this.target;
        // After the first unbind, target is null, so a second call throws instead of clearing
        // again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;
    }

}
