/*
 * Connects DrinkSetActivity to its form. The constructor finds the head image, the input fields,
 * two option rows and the speaker icon under the given root view and assigns each one to the
 * activity's field. The head image and the speaker icon also get a listener that forwards the
 * click to onTestClick. They are kept here so that unbind can detach those listeners. unbind nulls
 * every field and listener, and it throws if called a second time.
 */
package com.galvifen.cupad.ui.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvifen.cupad.R;

public class DrinkSetActivity_ViewBinding implements Unbinder {
  /**
   * Set until unbind. A null value marks the binding as already cleared.
   */
  private DrinkSetActivity target;

  /**
   * The head image view, kept so that unbind can remove its listener.
   */
  private View view2131296999;

  /**
   * The speaker icon view, kept so that unbind can remove its listener.
   */
  private View view2131297003;

  @UiThread
  public DrinkSetActivity_ViewBinding(DrinkSetActivity target) {
    // Searches the decor view, so the activity's content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DrinkSetActivity_ViewBinding(final DrinkSetActivity target, View source) {
    this.target = target;

    View view;
    // The head image is both a field and a click target, so it is found once and then cast for the
    // field.
    view = Utils.findRequiredView(source, R.id.headImage, "field 'headImage' and method 'onTestClick'");
    target.headImage = Utils.castView(view, R.id.headImage, "field 'headImage'", ImageView.class);
    view2131296999 = view;
    // The debouncing listener filters rapid repeat taps before they reach onTestClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestClick(p0);
      }
    });
    // Each of these lookups fails at bind time if the layout lacks the id or the view has another
    // type.
    target.user_info_name_edit = Utils.findRequiredViewAsType(source, R.id.user_info_name_edit, "field 'user_info_name_edit'", EditText.class);
    target.user_weight_et = Utils.findRequiredViewAsType(source, R.id.user_weight_et, "field 'user_weight_et'", EditText.class);
    target.user_height_et = Utils.findRequiredViewAsType(source, R.id.user_height_et, "field 'user_height_et'", EditText.class);
    target.user_age_et = Utils.findRequiredViewAsType(source, R.id.user_age_et, "field 'user_age_et'", EditText.class);
    target.user_drink_plan_et = Utils.findRequiredViewAsType(source, R.id.user_drink_plan_et, "field 'user_drink_plan_et'", EditText.class);
    target.re_plan_remind_interval = Utils.findRequiredViewAsType(source, R.id.re_plan_remind_interval, "field 're_plan_remind_interval'", LinearLayout.class);
    target.user_drink_longtime_et = Utils.findRequiredViewAsType(source, R.id.user_drink_longtime_et, "field 'user_drink_longtime_et'", EditText.class);
    target.lay_plan_remind_temp = Utils.findRequiredViewAsType(source, R.id.lay_plan_remind_temp, "field 'lay_plan_remind_temp'", LinearLayout.class);
    target.et_plan_remind_temp = Utils.findRequiredViewAsType(source, R.id.et_plan_remind_temp, "field 'et_plan_remind_temp'", EditText.class);
    // The speaker icon has the same double role as the head image: field and click target.
    view = Utils.findRequiredView(source, R.id.user_open_spk_img, "field 'user_open_spk_img' and method 'onTestClick'");
    target.user_open_spk_img = Utils.castView(view, R.id.user_open_spk_img, "field 'user_open_spk_img'", ImageView.class);
    view2131297003 = view;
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
    // Copies and then nulls target first, so a repeated call fails instead of clearing again.
    DrinkSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields so they no longer refer to the views after unbind.
    target.headImage = null;
    target.user_info_name_edit = null;
    target.user_weight_et = null;
    target.user_height_et = null;
    target.user_age_et = null;
    target.user_drink_plan_et = null;
    target.re_plan_remind_interval = null;
    target.user_drink_longtime_et = null;
    target.lay_plan_remind_temp = null;
    target.et_plan_remind_temp = null;
    target.user_open_spk_img = null;

    // The listeners are removed so these views stop calling into the activity.
    view2131296999.setOnClickListener(null);
    view2131296999 = null;
    view2131297003.setOnClickListener(null);
    view2131297003 = null;
  }
}
