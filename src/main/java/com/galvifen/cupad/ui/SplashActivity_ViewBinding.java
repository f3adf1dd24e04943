/*
 * Binds the wel_view image in a SplashActivity layout to its welView field and nulls it on unbind.
 * The one-argument constructor searches the activity's decor view, and a second unbind throws
 * because the stored target is already null.
 */
package com.galvifen.cupad.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvifen.cupad.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.welView = Utils.findRequiredViewAsType(source, R.id.wel_view, "field 'welView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.welView = null;
  }
}
