/*
 * Shows the animated progress screen while MainActivity scans for and links a cup, and it changes
 * only through EventBus strings. initView registers for events and starts the search icon and hand
 * animations. A connecting message swaps in the dotted progress animation and connecting text, and
 * a connected or cancel message finishes the screen.
 */
package com.galvifen.cupad.ui;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.galvifen.cupad.R;
import com.pritarel.base.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchNewDeviceActivity extends BaseActivity {
    /**
     * Posted as plain Strings on EventBus; this screen's onEventMainThread reacts to each of these
     * three keys.
     */
    public static String CONNECTING_DEVICE = "com.galvifen.cupad.ui.SearchNewDeviceActivity.connecting";
    public static String CONNECTED_DEVICE = "com.galvifen.cupad.ui.SearchNewDeviceActivity.connected";
    public static String CANCLE_SHOW_RESULE = "com.galvifen.cupad.ui.SearchNewDeviceActivity.cancleshowresult";
    @BindView(R.id.search_device_tv)
    TextView search_device_tv;
    @BindView(R.id.search_device_points)
    ImageView search_device_points;
    @BindView(R.id.search_device_phone)
    ImageView search_device_phone;
    @BindView(R.id.search_device_hand)
    ImageView search_device_hand;
    @BindView(R.id.search_device_lin)
    LinearLayout search_device_lin;
    @BindView(R.id.search_device_search)
    ImageView search_device_search;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_new_device;
    }

    @Override
    public int getTitleBarId() {
        return R.id.title_search;
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.search_rotate);
        search_device_search.startAnimation(rotate);

        // The hand slides from an x offset of 200 to 50 px over 2000 ms; repeat count 1 means two
        // runs, and fillAfter keeps it at 50 afterwards.
        TranslateAnimation anim = new TranslateAnimation(200, 50, 0, 0);
        anim.setDuration(2000);
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.RESTART);
        anim.setFillAfter(true);
        search_device_hand.startAnimation(anim);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String cmd) {
        // Any String posted on EventBus arrives here, MainActivity's keys included, and strings
        // that match none of these three keys are ignored.
        if (cmd.equals(CONNECTING_DEVICE)) {
            search_device_lin.setVisibility(View.GONE);

            search_device_points.setVisibility(View.VISIBLE);
            // The background of search_device_points must be an AnimationDrawable, or the cast
            // fails.
            AnimationDrawable animationDrawable = (AnimationDrawable) search_device_points.getBackground();
            animationDrawable.start();
            search_device_tv.setText(getString(R.string.searching_connecting_cup));
            search_device_phone.setImageResource(R.mipmap.search_phone);
            search_device_hand.setImageResource(R.mipmap.search_hand);
        } else if (cmd.equals(CONNECTED_DEVICE)) {
            finish();
        } else if (cmd.equals(CANCLE_SHOW_RESULE)) {
            finish();
        }
    }

}
