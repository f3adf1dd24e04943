/*
 * Pages daily weather forecasts in a ViewPager, one page per forecast entry, each showing an icon,
 * localized text, a temperature range, humidity and a date. instantiateItem inflates a page, binds
 * the annotated fields of this adapter to that page's views, and fills them. These fields are
 * shared by all pages, so they always point at the views of the page most recently created. Units
 * are read once in the constructor. Each page's View is itself the key object that
 * isViewFromObject and destroyItem receive.
 */
package com.galvifen.cupad.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvifen.cupad.R;
import com.galvifen.cupad.bean.DailyForcaseBean;

import lib.app.common.util.AppUtil;

import java.util.ArrayList;

public class WeatherVPAdapter extends PagerAdapter {
    @BindView(R.id.temp_weather_tv) TextView temp_weather_tv;
    @BindView(R.id.temp_weather_date) TextView temp_weather_date;
    @BindView(R.id.temp_weather_temp) TextView temp_weather_temp;
    @BindView(R.id.temp_weather_hum) TextView temp_weather_hum;
    @BindView(R.id.temp_weather_img) ImageView temp_weather_img;
    /**
     * Held by reference; entry at index i is shown on page i.
     */
    private final ArrayList<DailyForcaseBean.DailyForecastListEntity> entities;
    private final Context context;
    private final String temp;
    private final String tempB;

    public WeatherVPAdapter(Context context, ArrayList<DailyForcaseBean.DailyForecastListEntity> entities) {
        this.entities = entities;
        this.context = context;
        // Resolved once here, so a later locale change is not reflected in these unit strings.
        temp = context.getResources().getString(R.string.weather_temp_unit);
        tempB = context.getResources().getString(R.string.weather_humidity_unit);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page View returned by instantiateItem, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages, so instantiateItem is not reached in that case.
        return entities != null && entities.size() > 0 ? entities.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent, so no parent layout params are applied; the view is added to
        // the container below.
        View view = LayoutInflater.from(context).inflate(R.layout.item_weather, null);
        // Rebinds the shared fields to this page's views; every line after this writes into this
        // page only.
        ButterKnife.bind(this, view);
        DailyForcaseBean.DailyForecastListEntity dailyForecastListEntity = entities.get(position);
        setWeatherImg(dailyForecastListEntity);
        // French is checked first, then simplified Chinese, then traditional Chinese, and English
        // is the fallback.
        if (AppUtil.isFrench(context)) {
            temp_weather_tv.setText(dailyForecastListEntity.getTxt().getFr());
        } else {
            if (AppUtil.isChinese(context)) {
                temp_weather_tv.setText(dailyForecastListEntity.getTxt().getZh());
            } else if (AppUtil.isTraditionalChinese(context)) {
                temp_weather_tv.setText(dailyForecastListEntity.getTxt().getZhTw());
            } else {
                temp_weather_tv.setText(dailyForecastListEntity.getTxt().getEn());
            }
        }
        // Shows the maximum first; max "30" and min "20" give "30" + unit + "~" + "20" + unit.
        temp_weather_temp.setText(dailyForecastListEntity.getTmpMax() + temp + "~" + dailyForecastListEntity.getTmpMin() + temp);
        // A humidity of exactly "0" shows the no-humidity string; any other value, such as "65",
        // shows as "65" followed by the humidity unit.
        temp_weather_hum.setText("0".equals(dailyForecastListEntity.getHum()) ? context.getString(R.string.weather_humidity_none) : dailyForecastListEntity.getHum() + tempB);
        // This one placeholder time value skips date formatting and shows a fixed text.
        if ("2016-00-00".equals(dailyForecastListEntity.getTime())) {
            temp_weather_date.setText("00-00");
        } else {
            temp_weather_date.setText(AppUtil.formatDate(context, dailyForecastListEntity.getTime()));
        }
        // The page must be added to the container before it is returned for the pager to display
        // it.
        container.addView(view);
        return view;
    }

    /**
     * Picks the icon resource whose name matches the forecast code string.
     */
    private void setWeatherImg(DailyForcaseBean.DailyForecastListEntity dailyForecastListEntity) {
        String code = dailyForecastListEntity.getCode();
        // Switching on a String throws NullPointerException when the code is null.
        switch (code) {
            case "100":
                temp_weather_img.setImageResource(R.mipmap.weather_100);
                break;
            case "101":
                temp_weather_img.setImageResource(R.mipmap.weather_101);
                break;
            case "301":
                temp_weather_img.setImageResource(R.mipmap.weather_301);
                break;
            case "302":
                temp_weather_img.setImageResource(R.mipmap.weather_302);
                break;
            case "305":
                temp_weather_img.setImageResource(R.mipmap.weather_305);
                break;
            case "306":
                temp_weather_img.setImageResource(R.mipmap.weather_306);
                break;
            case "307":
                temp_weather_img.setImageResource(R.mipmap.weather_307);
                break;
            case "310":
                temp_weather_img.setImageResource(R.mipmap.weather_310);
                break;
            case "311":
                temp_weather_img.setImageResource(R.mipmap.weather_311);
                break;
            case "312":
                temp_weather_img.setImageResource(R.mipmap.weather_312);
                break;
            case "313":
                temp_weather_img.setImageResource(R.mipmap.weather_313);
                break;
            case "400":
                temp_weather_img.setImageResource(R.mipmap.weather_400);
                break;
            case "401":
                temp_weather_img.setImageResource(R.mipmap.weather_401);
                break;
            case "402":
                temp_weather_img.setImageResource(R.mipmap.weather_402);
                break;
            case "403":
                temp_weather_img.setImageResource(R.mipmap.weather_403);
                break;
            case "404":
                temp_weather_img.setImageResource(R.mipmap.weather_404);
                break;
            case "405":
                temp_weather_img.setImageResource(R.mipmap.weather_405);
                break;
            case "406":
                temp_weather_img.setImageResource(R.mipmap.weather_406);
                break;
            case "444":
                temp_weather_img.setImageResource(R.mipmap.weather_444);
                break;
            case "503":
                temp_weather_img.setImageResource(R.mipmap.weather_503);
                break;
            case "504":
                temp_weather_img.setImageResource(R.mipmap.weather_504);
                // A code not listed above leaves the image view as the layout inflated it.
                break;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page View as its key object.
        return view == object;
    }
}
