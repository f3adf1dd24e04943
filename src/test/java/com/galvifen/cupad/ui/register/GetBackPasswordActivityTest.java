/*
 * Resets a password with an emailed code against the test backend. The flow requests a code, types
 * it back with a new password, and on completion logs in and opens the main screen. A later login
 * with the old password must then fail with the server's message.
 */
package com.galvifen.cupad.ui.register;

import static com.galvifen.cupad.Screens.assertMessage;
import static com.galvifen.cupad.Screens.assertStarted;
import static com.galvifen.cupad.Screens.awaitMessage;
import static com.galvifen.cupad.Screens.click;
import static com.galvifen.cupad.Screens.logIn;
import static com.galvifen.cupad.Screens.open;
import static com.galvifen.cupad.Screens.type;
import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;

import com.galvifen.cupad.R;
import com.galvifen.cupad.Screens;
import com.galvifen.cupad.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lib.app.common.util.DeviceUtil;

@RunWith(RobolectricTestRunner.class)
public class GetBackPasswordActivityTest {
    @Rule
    public final Screens.Backend backend = new Screens.Backend(false);

    @Test
    public void newPasswordSetWithTheCodeLogsInAndTheOldOneNoLonger() {
        GetBackPasswordActivity screen = open(GetBackPasswordActivity.class);
        click(screen, R.id.gbp_email_bt);
        type(screen, R.id.gbp_email_et, "amy@example.com");
        click(screen, R.id.gbp_identifying_code_but);
        assertMessage(screen, R.string.email_has_send);
        // The code is the one the test server recorded for this address, so no mail is involved.
        type(screen, R.id.gbp_identifying_code_et, backend.server.lastCode("amy@example.com"));
        type(screen, R.id.gbp_password_et, "secret9");
        ((CheckBox) screen.findViewById(R.id.cb_login_agreement)).setChecked(true);
        // The address is read again at completion: an edit after the code request is checked.
        type(screen, R.id.gbp_email_et, "amy.example.com");
        click(screen, R.id.gbp_complete_but);
        // The malformed address is refused locally; the valid one is then typed again, and
        // completion succeeds.
        assertMessage(screen, R.string.email_format_error);
        type(screen, R.id.gbp_email_et, "amy@example.com");
        click(screen, R.id.gbp_complete_but);
        assertStarted(screen, MainActivity.class);
        // The server's user id for this account is now stored.
        assertEquals("u1", DeviceUtil.getUserId(screen));

        // After logIn with the new password, a fresh login screen tries the old one, and the
        // server's refusal text shows as the message.
        logIn("amy@example.com", "secret9");
        LoginActivity old = open(LoginActivity.class);
        type(old, R.id.login_telnumber_et, "amy@example.com");
        type(old, R.id.login_password_et, "secret1");
        ((CheckBox) old.findViewById(R.id.cb_login_agreement)).setChecked(true);
        click(old, R.id.login_but);
        awaitMessage("wrong account or password");
    }
}
