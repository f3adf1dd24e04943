/*
 * Connects a RecordFragment to its inflated layout. The constructor finds each required view by id
 * and stores the chart containers, month arrows, month label and summary texts in the fragment. It
 * also sends clicks on both arrows and on the screenshot button to onTestClick. unbind clears
 * those fields and the three listeners, and it succeeds only once per binding.
 */
package com.galvifen.cupad.ui.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvifen.cupad.R;

/**
 * The three kept views let unbind remove their listeners. target becomes null after unbind, which
 * marks the binding as cleared.
 */
public class RecordFragment_ViewBinding implements Unbinder {
   private RecordFragment target;
   private View viewRecordDelMonth;
   private View viewRecordAddMonth;
   private View viewScreenshot;

   /**
    * Must run on the UI thread. Any missing id or mismatched widget type throws an exception that
    * names the field or method involved.
    */
   @UiThread
   public RecordFragment_ViewBinding(final RecordFragment target, View source) {
      this.target = target;
      target.pillarsl = Utils.findRequiredViewAsType(source, R.id.pillarsl, "field 'pillarsl'", RelativeLayout.class);
      target.pillars = Utils.findRequiredViewAsType(source, R.id.pillars, "field 'pillars'", RelativeLayout.class);
      View view = Utils.findRequiredView(source, R.id.record_del_month, "field 'record_del_month' and method 'onTestClick'");
      target.record_del_month = Utils.castView(view, R.id.record_del_month, "field 'record_del_month'", ImageView.class);
      this.viewRecordDelMonth = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onTestClick(v);
         }
      });
      target.record_month = Utils.findRequiredViewAsType(source, R.id.record_month, "field 'record_month'", TextView.class);
      view = Utils.findRequiredView(source, R.id.record_add_month, "field 'record_add_month' and method 'onTestClick'");
      target.record_add_month = Utils.castView(view, R.id.record_add_month, "field 'record_add_month'", ImageView.class);
      this.viewRecordAddMonth = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onTestClick(v);
         }
      });
      target.tv_smoke_total = Utils.findRequiredViewAsType(source, R.id.tv_smoke_total, "field 'tv_smoke_total'", TextView.class);
      target.tv_smoke_average = Utils.findRequiredViewAsType(source, R.id.tv_smoke_average, "field 'tv_smoke_average'", TextView.class);
      // The screenshot view is looked up only for its click handler and is never stored in the
      // fragment.
      view = Utils.findRequiredView(source, R.id.record_screenshot, "method 'onTestClick'");
      this.viewScreenshot = view;
      // All three listeners drop rapid repeat taps and call the same onTestClick, which tells the
      // buttons apart by view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onTestClick(v);
         }
      });
   }

   /**
    * Throws if the binding is already cleared. Overrides must call super.
    */
   @Override
   @CallSuper
   public void unbind() {
      RecordFragment target = this.target;
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.pillarsl = null;
         target.pillars = null;
         target.record_del_month = null;
         target.record_month = null;
         target.record_add_month = null;
         target.tv_smoke_total = null;
         target.tv_smoke_average = null;
         // Listeners are removed from the kept views last, so those views no longer hold listeners
         // that reach the fragment.
         View view = this.viewRecordDelMonth;
         this.viewRecordDelMonth = null;
         view.setOnClickListener(null);
         view = this.viewRecordAddMonth;
         this.viewRecordAddMonth = null;
         view.setOnClickListener(null);
         view = this.viewScreenshot;
         this.viewScreenshot = null;
         view.setOnClickListener(null);
      }
   }
}
