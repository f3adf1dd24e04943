/*
 * ButterKnife binding for PermissionActivity: finds its four views by id, casts them, assigns them
 * to the activity's fields and fails if any is missing; unbind clears them once.
 */
package com.galvifen.cupad.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvifen.cupad.R;

public class PermissionActivity_ViewBinding implements Unbinder {

    private PermissionActivity target;

    @UiThread
    public PermissionActivity_ViewBinding(PermissionActivity target) {
        // Uses the window's decor view as the source, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PermissionActivity_ViewBinding(PermissionActivity target, View source) {
        this.target = target;
        target.layoutPer1 = Utils.findRequiredViewAsType(source, R.id.layout_per_1, "field 'layoutPer1'", RelativeLayout.class);
        target.layoutPer2 = Utils.findRequiredViewAsType(source, R.id.layout_per_2, "field 'layoutPer2'", RelativeLayout.class);
        target.tvPerUnAgree = Utils.findRequiredViewAsType(source, R.id.tv_per_un_agree, "field 'tvPerUnAgree'", TextView.class);
        target.tvPerAgree = Utils.findRequiredViewAsType(source, R.id.tv_per_agree, "field 'tvPerAgree'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PermissionActivity target = this.target;
        // A second unbind throws because target was set to null on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutPer1 = null;
        target.layoutPer2 = null;
        target.tvPerUnAgree = null;
        target.tvPerAgree = null;
    }
}
