/*
 * Binds six views from the search-device layout to fields of a SearchNewDeviceActivity and later
 * clears them. The one-argument constructor looks the views up in the activity's window decor
 * view, and the two-argument form accepts any root view. unbind works once per binding: it drops
 * the target and then nulls every bound field.
 */
package com.galvifen.cupad.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvifen.cupad.R;

public class SearchNewDeviceActivity_ViewBinding implements Unbinder {
  private SearchNewDeviceActivity target;

  @UiThread
  public SearchNewDeviceActivity_ViewBinding(SearchNewDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchNewDeviceActivity_ViewBinding(SearchNewDeviceActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from source or the
    // view is not of the given class, so no null or mistyped view reaches the activity.
    target.search_device_tv = Utils.findRequiredViewAsType(source, R.id.search_device_tv, "field 'search_device_tv'", TextView.class);
    target.search_device_lin = Utils.findRequiredViewAsType(source, R.id.search_device_lin, "field 'search_device_lin'", LinearLayout.class);
    target.search_device_search = Utils.findRequiredViewAsType(source, R.id.search_device_search, "field 'search_device_search'", ImageView.class);
    target.search_device_phone = Utils.findRequiredViewAsType(source, R.id.search_device_phone, "field 'search_device_phone'", ImageView.class);
    target.search_device_points = Utils.findRequiredViewAsType(source, R.id.search_device_points, "field 'search_device_points'", ImageView.class);
    target.search_device_hand = Utils.findRequiredViewAsType(source, R.id.search_device_hand, "field 'search_device_hand'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchNewDeviceActivity target = this.target;
    // A second unbind finds the target already null and throws rather than clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search_device_tv = null;
    target.search_device_lin = null;
    target.search_device_search = null;
    target.search_device_phone = null;
    target.search_device_points = null;
    target.search_device_hand = null;
  }
}
