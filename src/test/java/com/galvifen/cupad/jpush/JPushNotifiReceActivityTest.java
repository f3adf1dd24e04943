/*
 * Checks that the JPush notification activity, started with a title and an alert extra, shows both
 * in an alert dialog and finishes when either of the dialog's two buttons is pressed.
 */
package com.galvifen.cupad.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class JPushNotifiReceActivityTest {

    /**
     * Builds a new activity through create, start and resume with a fixed title and alert, so each
     * pass of the loop below gets its own dialog and its own finishing state.
     */
    private static JPushNotifiReceActivity open() {
        Intent intent = new Intent().putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "Drink")
                .putExtra(JPushInterface.EXTRA_ALERT, "Time for a glass of water");
        return Robolectric.buildActivity(JPushNotifiReceActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheNotificationAndEitherButtonClosesIt() {
        // Runs the whole open, check and click sequence once per button; a new activity on each
        // pass keeps the first button's finish from hiding a failure of the second.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            JPushNotifiReceActivity screen = open();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Drink", shadowOf(dialog).getTitle().toString());
            assertEquals("Time for a glass of water", shadowOf(dialog).getMessage().toString());
            dialog.getButton(button).performClick();
            // Runs any work the click posted to the main looper, so that a finish posted rather
            // than called directly still shows in isFinishing.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.isFinishing());
        }
    }
}
