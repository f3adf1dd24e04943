/*
 * Links a PhoneAreaViewHolder to the two text views in its row and releases those references again
 * on unbind.
 */
package com.galvifen.cupad.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvifen.cupad.R;

public class PhoneAreaViewHolder_ViewBinding implements Unbinder {
  private PhoneAreaViewHolder target;

  @UiThread
  public PhoneAreaViewHolder_ViewBinding(PhoneAreaViewHolder target, View source) {
    this.target = target;

    // Throws if the id is missing or is not a TextView; the quoted field name is used in that
    // error message.
    target.countryName = Utils.findRequiredViewAsType(source, R.id.country_name, "field 'countryName'", TextView.class);
    target.countryCode = Utils.findRequiredViewAsType(source, R.id.country_code, "field 'countryCode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call finds target already null and throws, so each binding can be cleared only
    // once.
    PhoneAreaViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countryName = null;
    target.countryCode = null;
  }
}
