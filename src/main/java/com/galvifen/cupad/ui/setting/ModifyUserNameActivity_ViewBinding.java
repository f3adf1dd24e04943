/*
 * Binds the views of ModifyUserNameActivity by resource id and sends clicks on two of its buttons
 * to the activity's onTestClick. The constructor fills the activity's fields and keeps its own
 * references to the two clickable views. unbind later clears those fields and detaches both
 * listeners through the kept references, because the activity's own fields are already null by
 * then. unbind can run only once, since it clears target first and throws if target is already
 * null.
 */
package com.galvifen.cupad.ui.setting;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvifen.cupad.R;
import com.galvifen.cupad.widget.ClearAutoCompleteTextView;

public class ModifyUserNameActivity_ViewBinding implements Unbinder {
  private ModifyUserNameActivity target;

  /**
   * Kept so that unbind can remove this button's click listener after target.areaGetTv has been
   * set to null.
   */
  private View areaGetTvView;

  private View getVerycodeBtView;

  @UiThread
  public ModifyUserNameActivity_ViewBinding(ModifyUserNameActivity target) {
    // Uses the window's decor view as the search root, so the activity must already have set its
    // content view before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyUserNameActivity_ViewBinding(final ModifyUserNameActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or has a different view
    // type, and the quoted text names the field in that error.
    target.modify_user_name_phonearea_lay = Utils.findRequiredViewAsType(source, R.id.modify_user_name_phonearea_lay, "field 'modify_user_name_phonearea_lay'", LinearLayout.class);
    target.areaTv = Utils.findRequiredViewAsType(source, R.id.area_tv, "field 'areaTv'", TextView.class);
    // The view is looked up once and then used for the field, the saved reference and the
    // listener, so all three point to the same Button.
    view = Utils.findRequiredView(source, R.id.area_get_tv, "field 'areaGetTv' and method 'onTestClick'");
    target.areaGetTv = Utils.castView(view, R.id.area_get_tv, "field 'areaGetTv'", Button.class);
    areaGetTvView = view;
    // The debouncing listener ignores rapid repeat clicks. Both buttons call the same onTestClick,
    // so that method has to tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestClick(p0);
      }
    });
    target.modify_user_name_phone_lay = Utils.findRequiredViewAsType(source, R.id.modify_user_name_phone_lay, "field 'modify_user_name_phone_lay'", LinearLayout.class);
    target.modify_user_name_phone_et = Utils.findRequiredViewAsType(source, R.id.modify_user_name_phone_et, "field 'modify_user_name_phone_et'", ClearAutoCompleteTextView.class);
    target.modify_user_name_email_lay = Utils.findRequiredViewAsType(source, R.id.modify_user_name_email_lay, "field 'modify_user_name_email_lay'", LinearLayout.class);
    target.modify_user_name_email_et = Utils.findRequiredViewAsType(source, R.id.modify_user_name_email_et, "field 'modify_user_name_email_et'", ClearAutoCompleteTextView.class);
    target.modify_user_name_verycode_lay = Utils.findRequiredViewAsType(source, R.id.modify_user_name_verycode_lay, "field 'modify_user_name_verycode_lay'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.modify_user_name_getverycode_bt, "field 'modify_user_name_getverycode_bt' and method 'onTestClick'");
    target.modify_user_name_getverycode_bt = Utils.castView(view, R.id.modify_user_name_getverycode_bt, "field 'modify_user_name_getverycode_bt'", Button.class);
    getVerycodeBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestClick(p0);
      }
    });
    target.modify_user_name_verycode_et = Utils.findRequiredViewAsType(source, R.id.modify_user_name_verycode_et, "field 'modify_user_name_verycode_et'", ClearAutoCompleteTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyUserNameActivity target = this.target;
    // A second call to unbind fails here instead of running on null references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.modify_user_name_phonearea_lay = null;
    target.areaTv = null;
    target.areaGetTv = null;
    target.modify_user_name_phone_lay = null;
    target.modify_user_name_phone_et = null;
    target.modify_user_name_email_lay = null;
    target.modify_user_name_email_et = null;
    target.modify_user_name_verycode_lay = null;
    target.modify_user_name_getverycode_bt = null;
    target.modify_user_name_verycode_et = null;

    // Listeners are removed through the saved views because the target's button fields were
    // cleared just above.
    areaGetTvView.setOnClickListener(null);
    areaGetTvView = null;
    getVerycodeBtView.setOnClickListener(null);
    getVerycodeBtView = null;
  }
}
