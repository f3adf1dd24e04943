/*
 * Binds the settings fragment's views to its onTestClick handler. It looks up eight views by id
 * under a given root. Only re_id_info is also stored as a field, while the rest are kept solely as
 * private references for their listeners. Every click goes through a debouncing listener to the
 * same method, which switches on view id. unbind clears the one field, detaches all eight
 * listeners and can run once only.
 */
package com.galvifen.cupad.ui.setting;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvifen.cupad.R;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  /**
   * Each View field below holds one clickable view so that unbind can remove its listener. Several
   * names follow the screen each click opens rather than its id.
   */
  private View reIdInfoView;

  private View shopView;

  private View myDeviceView;

  private View modifyDeviceNameView;

  private View dataRefreshView;

  private View devRefreshView;

  private View modifyDrinkValueView;

  private View aboutView;

  /**
   * There is no one-argument constructor here, so the caller must supply the fragment's inflated
   * root view.
   */
  @UiThread
  public SettingFragment_ViewBinding(SettingFragment target, View source) {
    this.target = target;

    View view;
    // This is the only view that is both a field and a click source. A missing or
    // non-RelativeLayout view makes binding fail.
    view = Utils.findRequiredView(source, R.id.re_id_info, "field 're_id_info' and method 'onTestClick'");
    target.re_id_info = Utils.castView(view, R.id.re_id_info, "field 're_id_info'", RelativeLayout.class);
    reIdInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestClick(p0);
      }
    });
    // Views bound only for clicks are found without a cast.
    view = Utils.findRequiredView(source, R.id.tv_shoping, "method 'onTestClick'");
    shopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_dev, "method 'onTestClick'");
    myDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestClick(p0);
      }
    });
    // Holds the iv_feedback view, which the fragment uses to open ModifyDeviceNameActivity.
    view = Utils.findRequiredView(source, R.id.iv_feedback, "method 'onTestClick'");
    modifyDeviceNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_refresh_data, "method 'onTestClick'");
    dataRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_refresh_dev, "method 'onTestClick'");
    devRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_initdata, "method 'onTestClick'");
    modifyDrinkValueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestClick(p0);
      }
    });
    // Holds the iv_web_wechat view, which the fragment uses to open AboutActivity.
    view = Utils.findRequiredView(source, R.id.iv_web_wechat, "method 'onTestClick'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.re_id_info = null;

    // Each listener is detached before its reference is dropped.
    reIdInfoView.setOnClickListener(null);
    reIdInfoView = null;
    shopView.setOnClickListener(null);
    shopView = null;
    myDeviceView.setOnClickListener(null);
    myDeviceView = null;
    modifyDeviceNameView.setOnClickListener(null);
    modifyDeviceNameView = null;
    dataRefreshView.setOnClickListener(null);
    dataRefreshView = null;
    devRefreshView.setOnClickListener(null);
    devRefreshView = null;
    modifyDrinkValueView.setOnClickListener(null);
    modifyDrinkValueView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
  }
}
