/*
 * Binds the single swipe list of MyDeviceActivity by id, searching the window's decor view or a
 * given root. unbind nulls that field and can run once only.
 */
package com.galvifen.cupad.ui.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.galvifen.cupad.R;

public class MyDeviceActivity_ViewBinding implements Unbinder {
  private MyDeviceActivity target;

  @UiThread
  public MyDeviceActivity_ViewBinding(MyDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyDeviceActivity_ViewBinding(MyDeviceActivity target, View source) {
    this.target = target;

    target.my_device_swipemenulistview = Utils.findRequiredViewAsType(source, R.id.my_device_swipemenulistview, "field 'my_device_swipemenulistview'", SwipeMenuListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDeviceActivity target = this.target;
    // A second unbind throws rather than clearing the field again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.my_device_swipemenulistview = null;
  }
}
