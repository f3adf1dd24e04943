/*
 * Links a popup device row holder to its avatar image and name text, found by id in the row view,
 * and clears both references again on unbind.
 */
package com.galvifen.cupad.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvifen.cupad.R;

public class PopupDevicesListBaseAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PopupDevicesListBaseAdapter.ViewHolder target;

  @UiThread
  public PopupDevicesListBaseAdapter$ViewHolder_ViewBinding(PopupDevicesListBaseAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Fails with an error naming the field if the view is absent or has the wrong type.
    target.user_info_head_img = Utils.findRequiredViewAsType(source, R.id.user_info_head_img, "field 'user_info_head_img'", ImageView.class);
    target.user_info_name = Utils.findRequiredViewAsType(source, R.id.user_info_name, "field 'user_info_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is nulled before the fields are cleared, so a repeated call throws instead of
    // clearing twice.
    PopupDevicesListBaseAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.user_info_head_img = null;
    target.user_info_name = null;
  }
}
