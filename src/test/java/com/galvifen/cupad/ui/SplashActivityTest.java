/*
 * Walks the splash flow under Robolectric's paused main looper. After the clock moves 2000 ms, the
 * splash asks for a login mode, and the choice decides what follows. With an account, a policy
 * dialog blocks until its checkbox is ticked; then LoginActivity starts and the splash finishes.
 * Without an account, MainActivity starts, and a later splash skips the question.
 */
package com.galvifen.cupad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galvifen.cupad.R;
import com.galvifen.cupad.ui.register.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import lib.app.common.util.DeviceUtil;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Advances the paused main looper's clock by the given time and runs every task due within it;
     * zero runs only what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Clicks the button of the dialog that reads the given text. */
    private static boolean click(View view, String text) {
        // Matches only Button views with exactly this text, searching depth first and stopping at
        // the first button whose click is handled; false means no such button was found or its
        // click had no listener.
        if (view instanceof Button && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private SplashActivity startAndChooseLoginMode(int choice) {
        // Leaving and coming back while the mode is asked still waits for the choice.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().restart().resume().get();
        // Moves the clock past the splash wait so that the login mode dialog is showing.
        idle(2000);
        Dialog loginMode = ShadowDialog.getLatestDialog();
        assertTrue(click(loginMode.getWindow().getDecorView(), splash.getString(choice)));
        // Runs the tasks posted by the choice's click before the caller checks the outcome.
        idle(0);
        return splash;
    }

    @Test
    public void policyDialogWaitsForTheTickThenTheAccountModeOpensLogin() {
        SplashActivity splash = startAndChooseLoginMode(R.string.login_have_account);
        Dialog policy = ShadowDialog.getLatestDialog();
        View agree = policy.findViewById(R.id.tv_service_policy_agree);

        // Without the tick, the agree button only shows a toast, leaves the dialog open and starts
        // nothing.
        agree.performClick();
        idle(0);
        assertEquals(splash.getString(R.string.client_policy_need_agree_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(policy.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        ((CheckBox) policy.findViewById(R.id.check_policy)).setChecked(true);
        agree.performClick();
        // Advances one second so that any delayed start after agreeing has run.
        idle(1000);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Index 1 set and index 0 clear is what the account choice leaves in the stored login
        // state.
        assertTrue(DeviceUtil.getLoginState(splash)[1]);
        assertFalse(DeviceUtil.getLoginState(splash)[0]);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void useWithoutAccountOpensMainAndIsNotAskedAgain() {
        SplashActivity splash = startAndChooseLoginMode(R.string.login_no_account);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // A second splash in the same test reads the stored choice, so after the same wait it
        // starts MainActivity without any dialog being clicked.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(2000);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
