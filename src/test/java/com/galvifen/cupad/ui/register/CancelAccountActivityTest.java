/*
 * Follows account cancellation through two screens. The first hides the final button, starts a
 * second copy of the activity and finishes. The second shows the final button and asks for
 * confirmation. It then calls the server's logout, clears the stored user id and token, and
 * returns to the splash.
 */
package com.galvifen.cupad.ui.register;

import static com.galvifen.cupad.Screens.assertStarted;
import static com.galvifen.cupad.Screens.await;
import static com.galvifen.cupad.Screens.click;
import static com.galvifen.cupad.Screens.clickText;
import static com.galvifen.cupad.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.galvifen.cupad.R;
import com.galvifen.cupad.Screens;
import com.galvifen.cupad.ui.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import lib.app.common.util.DeviceUtil;

@RunWith(RobolectricTestRunner.class)
public class CancelAccountActivityTest {
    @Rule
    public final Screens.Backend backend = new Screens.Backend(true);

    @Test
    public void twoStepsThenTheServerThenTheSessionIsClearedAndSplashOpens() {
        CancelAccountActivity first = open(CancelAccountActivity.class);
        assertEquals(View.GONE, first.findViewById(R.id.final_cancel_account).getVisibility());
        click(first, R.id.cancel_account);
        // The intent the first screen starts is opened as-is below, so the second screen receives
        // the same extras.
        Intent finalStep = shadowOf(first).getNextStartedActivity();
        assertTrue(first.isFinishing());

        CancelAccountActivity last = open(CancelAccountActivity.class, finalStep);
        assertEquals(View.VISIBLE, last.findViewById(R.id.final_cancel_account).getVisibility());
        click(last, R.id.btn_cancel_account);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), last.getString(R.string.confirm));
        // Waits for the server round trip to finish the screen before checking what it started.
        await(last::isFinishing);
        assertStarted(last, SplashActivity.class);
        assertTrue(backend.server.log.contains("/user/logout"));
        // Cleared session values read back as empty strings, not null.
        assertEquals("", DeviceUtil.getUserId(last));
        assertEquals("", DeviceUtil.getToken(last));
    }
}
