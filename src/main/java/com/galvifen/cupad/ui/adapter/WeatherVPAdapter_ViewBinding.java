/*
 * Links a WeatherVPAdapter to the five views of one weather page, found by id under the given
 * source view, and sets those fields back to null on unbind.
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

public class WeatherVPAdapter_ViewBinding implements Unbinder {
  private WeatherVPAdapter target;

  @UiThread
  public WeatherVPAdapter_ViewBinding(WeatherVPAdapter target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the id is missing under source or the view
    // has a different type.
    target.temp_weather_tv = Utils.findRequiredViewAsType(source, R.id.temp_weather_tv, "field 'temp_weather_tv'", TextView.class);
    target.temp_weather_date = Utils.findRequiredViewAsType(source, R.id.temp_weather_date, "field 'temp_weather_date'", TextView.class);
    target.temp_weather_temp = Utils.findRequiredViewAsType(source, R.id.temp_weather_temp, "field 'temp_weather_temp'", TextView.class);
    target.temp_weather_hum = Utils.findRequiredViewAsType(source, R.id.temp_weather_hum, "field 'temp_weather_hum'", TextView.class);
    target.temp_weather_img = Utils.findRequiredViewAsType(source, R.id.temp_weather_img, "field 'temp_weather_img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared first, so a second unbind throws rather than running twice.
    WeatherVPAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the adapter's references to the views of the page last bound.
    target.temp_weather_tv = null;
    target.temp_weather_date = null;
    target.temp_weather_temp = null;
    target.temp_weather_hum = null;
    target.temp_weather_img = null;
  }
}
