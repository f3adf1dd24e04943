/*
 * Binds a ModifyPasswordActivity to its layout. The two password inputs are looked up by id and
 * assigned to the activity's fields. The complete button gets a debounced listener that calls
 * onTestClick, which is how the password change starts. unbind nulls those fields, detaches the
 * listener and throws on a second call once target is cleared.
 */
package com.galvifen.cupad.ui.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvifen.cupad.R;
import com.galvifen.cupad.widget.ClearAutoCompleteTextView;

public class ModifyPasswordActivity_ViewBinding implements Unbinder {
  private ModifyPasswordActivity target;

  private View clickTargetView;

  @UiThread
  public ModifyPasswordActivity_ViewBinding(ModifyPasswordActivity target) {
    // Uses the decor view, so this form needs the activity's content view in place before binding,
    // or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPasswordActivity_ViewBinding(final ModifyPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.originalPas = Utils.findRequiredViewAsType(source, R.id.modify_password_originalCode_et, "field 'originalPas'", ClearAutoCompleteTextView.class);
    target.newPas = Utils.findRequiredViewAsType(source, R.id.modify_password_password_et, "field 'newPas'", ClearAutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.modify_password_complete_bt, "method 'onTestClick'");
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
    ModifyPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.originalPas = null;
    target.newPas = null;

    clickTargetView.setOnClickListener(null);
    clickTargetView = null;
  }
}
