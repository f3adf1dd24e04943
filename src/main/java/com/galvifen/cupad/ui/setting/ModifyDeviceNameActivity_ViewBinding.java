/*
 * Attaches the save button's click to ModifyDeviceNameActivity.onTestClick through a debouncing
 * listener, searching the window's decor view when no root is given; unbind detaches it and throws
 * if called a second time.
 */
package com.galvifen.cupad.ui.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvifen.cupad.R;

public class ModifyDeviceNameActivity_ViewBinding implements Unbinder {
    private ModifyDeviceNameActivity target;

    private View saveButtonView;

    @UiThread
    public ModifyDeviceNameActivity_ViewBinding(ModifyDeviceNameActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ModifyDeviceNameActivity_ViewBinding(final ModifyDeviceNameActivity target, View source) {
        this.target = target;

        // Throws if the layout has no save_button; no field is assigned because the activity binds
        // only the method.
        saveButtonView = Utils.findRequiredView(source, R.id.save_button, "method 'onTestClick'");
        saveButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTestClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ModifyDeviceNameActivity target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        saveButtonView.setOnClickListener(null);
        saveButtonView = null;
    }
}
