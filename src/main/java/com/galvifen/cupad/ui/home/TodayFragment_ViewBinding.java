/*
 * Connects a TodayFragment to its inflated layout. The constructor looks up each required view by
 * id, casts it to the widget type of the matching field and stores it in the fragment. It also
 * sends clicks on the device head image and on the connection status icon to the fragment's
 * onTestClick. unbind undoes all of this: it clears the fragment's view fields and the two click
 * listeners, and it can succeed only once per binding.
 */
package com.galvifen.cupad.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvifen.cupad.R;

/**
 * Keeps the target and the two clickable views so that unbind can detach their listeners later. A
 * null target also marks the binding as already cleared.
 */
public class TodayFragment_ViewBinding implements Unbinder {
   private TodayFragment target;
   private View viewDeviceHeadImg;
   private View viewTodayConnStatus;

   /**
    * Must run on the UI thread. Each required lookup throws an exception naming the field if the
    * id is missing from source or the view has another type, so the layout and the fragment's
    * field types must stay in step.
    */
   @UiThread
   public TodayFragment_ViewBinding(final TodayFragment target, View source) {
      this.target = target;
      target.temp_weather_viewpager = Utils.findRequiredViewAsType(source, R.id.temp_weather_viewpager, "field 'temp_weather_viewpager'", ViewPager.class);
      target.wea_ind_rgs = Utils.findRequiredViewAsType(source, R.id.wea_ind_rgs, "field 'wea_ind_rgs'", RadioGroup.class);
      target.temp_mid_temp_progressbar = Utils.findRequiredViewAsType(source, R.id.temp_mid_temp_progressbar, "field 'temp_mid_temp_progressbar'", ProgressBar.class);
      target.temp_max_line_tv = Utils.findRequiredViewAsType(source, R.id.temp_max_line_tv, "field 'temp_max_line_tv'", TextView.class);
      target.temp_max_tv = Utils.findRequiredViewAsType(source, R.id.temp_max_tv, "field 'temp_max_tv'", TextView.class);
      target.temp_min_line_tv = Utils.findRequiredViewAsType(source, R.id.temp_min_line_tv, "field 'temp_min_line_tv'", TextView.class);
      target.temp_min_tv = Utils.findRequiredViewAsType(source, R.id.temp_min_tv, "field 'temp_min_tv'", TextView.class);
      target.temp_left_rel = Utils.findRequiredViewAsType(source, R.id.temp_left_rel, "field 'temp_left_rel'", RelativeLayout.class);
      target.todayAlreadyDrink = Utils.findRequiredViewAsType(source, R.id.today_already_drink, "field 'todayAlreadyDrink'", TextView.class);
      target.arc = Utils.findRequiredViewAsType(source, R.id.arc, "field 'arc'", LinearLayout.class);
      target.linear = Utils.findRequiredViewAsType(source, R.id.linear, "field 'linear'", LinearLayout.class);
      target.linearl = Utils.findRequiredViewAsType(source, R.id.linearl, "field 'linearl'", LinearLayout.class);
      target.deviceNameTV = Utils.findRequiredViewAsType(source, R.id.device_name_tv, "field 'deviceNameTV'", TextView.class);
      // Found first as a plain View because it serves both a field and a click handler. The
      // reference kept here is the one unbind later uses to remove the listener.
      View view = Utils.findRequiredView(source, R.id.device_head_img, "field 'deviceHeadImg' and method 'onTestClick'");
      target.deviceHeadImg = Utils.castView(view, R.id.device_head_img, "field 'deviceHeadImg'", ImageView.class);
      this.viewDeviceHeadImg = view;
      // The debouncing listener drops rapid repeat taps before they reach onTestClick. onTestClick
      // receives the tapped view and is shared with the connection status icon.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onTestClick(v);
         }
      });
      target.todayBatteryValue = Utils.findRequiredViewAsType(source, R.id.today_battery_value, "field 'todayBatteryValue'", ImageView.class);
      // Reuses the local view variable for the second clickable view, whose reference is kept
      // separately in viewTodayConnStatus.
      view = Utils.findRequiredView(source, R.id.today_conn_status, "field 'todayConnStatus' and method 'onTestClick'");
      target.todayConnStatus = Utils.castView(view, R.id.today_conn_status, "field 'todayConnStatus'", ImageView.class);
      this.viewTodayConnStatus = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onTestClick(v);
         }
      });
   }

   /**
    * A second call throws, because the first call sets target to null. Subclasses that override
    * this must call super.
    */
   @Override
   @CallSuper
   public void unbind() {
      TodayFragment target = this.target;
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Cleared first so the check above catches any repeat call. Every view field is then
         // nulled, so the fragment keeps no views from the destroyed layout.
         this.target = null;
         target.temp_weather_viewpager = null;
         target.wea_ind_rgs = null;
         target.temp_mid_temp_progressbar = null;
         target.temp_max_line_tv = null;
         target.temp_max_tv = null;
         target.temp_min_line_tv = null;
         target.temp_min_tv = null;
         target.temp_left_rel = null;
         target.todayAlreadyDrink = null;
         target.arc = null;
         target.linear = null;
         target.linearl = null;
         target.deviceNameTV = null;
         target.deviceHeadImg = null;
         target.todayBatteryValue = null;
         target.todayConnStatus = null;
         // Listeners are removed from the kept views because those views still hold anonymous
         // listeners that reference the fragment.
         View view = this.viewDeviceHeadImg;
         this.viewDeviceHeadImg = null;
         view.setOnClickListener(null);
         view = this.viewTodayConnStatus;
         this.viewTodayConnStatus = null;
         view.setOnClickListener(null);
      }
   }
}
