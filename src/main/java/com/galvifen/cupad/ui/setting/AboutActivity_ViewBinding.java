/*
 * Connects AboutActivity to its views. The constructor finds the version label and the six
 * clickable rows under the given root view and stores two of them in the activity's fields. It
 * attaches a listener to each row that forwards the click to onTestClick. Each row is also kept in
 * a private field so that unbind can detach its listener. unbind clears the activity's fields and
 * the listeners, and a second call throws.
 */
package com.galvifen.cupad.ui.setting;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvifen.cupad.R;

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * Set until unbind. A null value marks the binding as already cleared.
   */
  private AboutActivity target;

  /**
   * One field per clickable row, held only so that unbind can remove that row's listener.
   */
  private View view2131296736;

  private View view2131296737;

  private View view2131296739;

  private View view2131296738;

  private View view2131296735;

  private View view2131296740;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups fail at bind time if the layout lacks the id or the view has another type,
    // so the layout and the field must stay in step.
    target.soft_name_verson_tv = Utils.findRequiredViewAsType(source, R.id.soft_name_verson_tv, "field 'soft_name_verson_tv'", TextView.class);
    // The buy row is both a field and a click target. It is found once, cast for the field, and
    // its description names both uses.
    view = Utils.findRequiredView(source, R.id.reAboutUs_buy_one_for_other, "field 'reAboutUs_buy_one_for_other' and method 'onTestClick'");
    target.reAboutUs_buy_one_for_other = Utils.castView(view, R.id.reAboutUs_buy_one_for_other, "field 'reAboutUs_buy_one_for_other'", RelativeLayout.class);
    view2131296736 = view;
    // The debouncing listener filters rapid repeat clicks before doClick forwards the view to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reAboutUs_service_agreement, "method 'onTestClick'");
    view2131296737 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reAboutUs_privacy_policy, "method 'onTestClick'");
    view2131296739 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reAboutUs_manual, "method 'onTestClick'");
    view2131296738 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reAboutUs_website, "method 'onTestClick'");
    view2131296735 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reAboutUs_feedback, "method 'onTestClick'");
    view2131296740 = view;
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
    // Copies and then nulls target before any other work, so a repeated call throws instead of
    // clearing twice.
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.soft_name_verson_tv = null;
    target.reAboutUs_buy_one_for_other = null;

    // Each listener is detached before its reference is dropped, so the row no longer calls into
    // the activity.
    view2131296736.setOnClickListener(null);
    view2131296736 = null;
    view2131296737.setOnClickListener(null);
    view2131296737 = null;
    view2131296739.setOnClickListener(null);
    view2131296739 = null;
    view2131296738.setOnClickListener(null);
    view2131296738 = null;
    view2131296735.setOnClickListener(null);
    view2131296735 = null;
    view2131296740.setOnClickListener(null);
    view2131296740 = null;
  }
}
