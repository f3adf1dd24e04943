/*
 * Opens the main screen and checks that its tab bar swaps in the Today, Record and Setting
 * fragments, and that Today shows the default daily target when no cup is stored.
 * AppUtil.drinkTarget is static, so earlier tests in the same JVM can leave it changed. The test
 * therefore reads the value a newly loaded AppUtil class starts with and writes that value back
 * before the screen opens.
 */
package com.galvifen.cupad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvifen.cupad.R;
import com.galvifen.cupad.Screens;
import com.galvifen.cupad.ui.home.TodayFragment;
import com.galvifen.cupad.ui.record.RecordFragment;
import com.galvifen.cupad.ui.setting.SettingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import lib.app.common.util.AppUtil;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns the first fragment the manager reports as visible, or null when none is; with null,
     * the instanceof checks below fail instead of throwing.
     */
    private static Fragment shown(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) return fragment;
        }
        return null;
    }

    /**
     * The daily target as a fresh start of the app holds it. Earlier tests in this JVM have set
     * AppUtil's, so its class is read again into a loader of its own.
     */
    private static int freshDrinkTarget() throws Exception {
        ClassLoader fresh = new ClassLoader(AppUtil.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Every class except AppUtil is loaded by the parent, so the copy shares Android
                // and library classes with the test; only AppUtil is defined anew, which makes its
                // static initialiser run again.
                if (!name.equals(AppUtil.class.getName())) return super.loadClass(name, resolve);
                try {
                    // Reads AppUtil's class-file bytes from the parent loader's resource; any
                    // failure here surfaces as ClassNotFoundException with the cause attached.
                    byte[] code = Files.readAllBytes(Paths.get(getParent().getResource(name.replace('.', '/') + ".class").toURI()));
                    return defineClass(name, code, 0, code.length);
                } catch (Exception e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        };
        // getInt(null) reads the static drinkTarget, and this first access initialises the new
        // class; getField only finds the field if it is public.
        return fresh.loadClass(AppUtil.class.getName()).getField("drinkTarget").getInt(null);
    }

    /** Closes the screen, so that its Today tab no longer hears the app's events in later tests. */
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void tabBarShowsEachTabsFragment() throws Exception {
        // Puts the shared static back to its starting value, so the Today label checked below does
        // not depend on which tests ran first.
        AppUtil.drinkTarget = freshDrinkTarget();
        MainActivity activity = Screens.open(MainActivity.class);
        assertTrue(shown(activity) instanceof TodayFragment);
        // No cup is set, so Today shows the default target.
        assertEquals("Today 2000 ml", ((TextView) activity.findViewById(R.id.today_already_drink)).getText().toString());

        ((RadioButton) activity.findViewById(R.id.rb_main_record)).performClick();
        assertTrue(shown(activity) instanceof RecordFragment);
        ((RadioButton) activity.findViewById(R.id.rb_main_setting)).performClick();
        assertTrue(shown(activity) instanceof SettingFragment);
        ((RadioButton) activity.findViewById(R.id.rb_main_today)).performClick();
        assertTrue(shown(activity) instanceof TodayFragment);
    }
}
