/*
 * Checks the login form in three ways: local validation of the account, the password and the
 * agreement tick; a successful login that stores the session and opens the main screen; and a
 * wrong password that shows the server's error. A new LoginActivity is opened before each test and
 * reused for every attempt within it.
 */
package com.galvifen.cupad.ui.register;

import static com.galvifen.cupad.Screens.assertMessage;
import static com.galvifen.cupad.Screens.assertStarted;
import static com.galvifen.cupad.Screens.awaitMessage;
import static com.galvifen.cupad.Screens.click;
import static com.galvifen.cupad.Screens.open;
import static com.galvifen.cupad.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.galvifen.cupad.R;
import com.galvifen.cupad.Screens;
import com.galvifen.cupad.ui.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lib.app.common.util.DeviceUtil;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final Screens.Backend backend = new Screens.Backend(false);
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        login = open(LoginActivity.class);
    }

    /**
     * Fills both fields, sets the agreement box to the given state and presses login; each call
     * overwrites the previous attempt's values.
     */
    private void tryLogin(String account, String password, boolean agree) {
        type(login, R.id.login_telnumber_et, account);
        type(login, R.id.login_password_et, password);
        ((CheckBox) login.findViewById(R.id.cb_login_agreement)).setChecked(agree);
        click(login, R.id.login_but);
    }

    @Test
    public void eachMissingOrMalformedFieldShowsItsMessage() {
        // The checks run in order: empty account, account format, empty password, password format,
        // agreement; each case fixes every earlier field so that only one message can apply.
        tryLogin("", "secret1", true);
        assertMessage(login, R.string.empty_phone_number);
        tryLogin("amy", "secret1", true);
        assertMessage(login, R.string.invalid_phone_number);
        tryLogin("amy@example.com", "", true);
        assertMessage(login, R.string.empty_password);
        tryLogin("amy@example.com", "12345", true);
        assertMessage(login, R.string.incorrect_password_format);
        tryLogin("amy@example.com", "secret1", false);
        assertMessage(login, R.string.agree_terms_first);
        // None of the refused attempts reached the server.
        assertTrue(backend.server.log.isEmpty());
    }

    @Test
    public void registeredAccountLogsInStoresTheSessionAndOpensMain() {
        tryLogin("amy@example.com", "secret1", true);
        assertStarted(login, MainActivity.class);
        assertEquals("u1", DeviceUtil.getUserId(login));
        assertFalse(DeviceUtil.getToken(login).isEmpty());
        assertTrue(DeviceUtil.isLoggedIn(login));
        // Index 2 of the stored login info is the password as typed.
        assertEquals("secret1", DeviceUtil.getLoginInfo(login)[2]);
    }

    @Test
    public void wrongPasswordShowsTheServersFailure() {
        tryLogin("amy@example.com", "secret2", true);
        awaitMessage("wrong account or password");
        // A failed login leaves no user id stored.
        assertEquals("", DeviceUtil.getUserId(login));
    }
}
