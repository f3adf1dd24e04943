package com.galvifen.cupad.ui;

import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.galvifen.cupad.R;
import com.galvifen.cupad.ui.home.TodayFragment;
import com.galvifen.cupad.ui.record.RecordFragment;
import com.galvifen.cupad.ui.setting.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Fragment shown(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) return fragment;
        }
        return null;
    }

    @Test
    public void tabBarShowsEachTabsFragment() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(activity) instanceof TodayFragment);

        ((RadioButton) activity.findViewById(R.id.rb_main_record)).performClick();
        assertTrue(shown(activity) instanceof RecordFragment);
        ((RadioButton) activity.findViewById(R.id.rb_main_setting)).performClick();
        assertTrue(shown(activity) instanceof SettingFragment);
        ((RadioButton) activity.findViewById(R.id.rb_main_today)).performClick();
        assertTrue(shown(activity) instanceof TodayFragment);
    }
}
