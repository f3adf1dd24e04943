/*
 * Wires a ModifyDrinkValueActivity to its layout: the constructor looks up the volume EditText and
 * the RadioGroup, stores them in the activity's fields, and gives the cancel button a debounced
 * click listener that forwards to onTestClick. unbind reverses this and works only once, because
 * it clears target first and throws on a second call.
 */
package com.galvifen.cupad.ui.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvifen.cupad.R;

public class ModifyDrinkValueActivity_ViewBinding implements Unbinder {
  private ModifyDrinkValueActivity target;

  private View clickTargetView;

  @UiThread
  public ModifyDrinkValueActivity_ViewBinding(ModifyDrinkValueActivity target) {
    // The one-argument form binds against the window's decor view, so the activity's content must
    // already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyDrinkValueActivity_ViewBinding(final ModifyDrinkValueActivity target, View source) {
    this.target = target;

    View view;
    target.etVolume = Utils.findRequiredViewAsType(source, R.id.et_num, "field 'etVolume'", EditText.class);
    target.ifAddRgs = Utils.findRequiredViewAsType(source, R.id.rg_is_add, "field 'ifAddRgs'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onTestClick'");
    // Kept so unbind can detach the listener later.
    clickTargetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTestClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyDrinkValueActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etVolume = null;
    target.ifAddRgs = null;

    clickTargetView.setOnClickListener(null);
    clickTargetView = null;
  }
}
