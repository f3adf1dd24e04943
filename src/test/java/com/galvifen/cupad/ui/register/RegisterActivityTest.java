/*
 * Drives the registration screen under Robolectric against the in-memory test server. It covers
 * picking a phone area code, asking for a code, having a wrong code refused, and finishing
 * registration by phone or by e-mail, then checks the session kept on the device and the password
 * the server holds. setUp opens a fresh RegisterActivity for each test, and submit is the shared
 * last step that every registration attempt goes through.
 */
package com.galvifen.cupad.ui.register;

import static com.galvifen.cupad.Screens.assertMessage;
import static com.galvifen.cupad.Screens.assertStarted;
import static com.galvifen.cupad.Screens.await;
import static com.galvifen.cupad.Screens.awaitMessage;
import static com.galvifen.cupad.Screens.click;
import static com.galvifen.cupad.Screens.open;
import static com.galvifen.cupad.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvifen.cupad.R;
import com.galvifen.cupad.Screens;
import com.galvifen.cupad.ui.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import lib.app.common.util.DeviceUtil;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * The server rule wraps every test, so each one starts against its own server state; the third
     * test expects an e-mail account to exist already.
     */
    @Rule
    public final Screens.Backend backend = new Screens.Backend(false);
    private RegisterActivity register;

    @Before
    public void setUp() throws Exception {
        register = open(RegisterActivity.class);
    }

    /**
     * Fills the code, a fixed password and the agreement box, then presses register; the tests
     * later check the server for this same password "newpass1".
     */
    private void submit(String code) {
        type(register, R.id.register_identifying_code_et, code);
        type(register, R.id.register_password_et, "newpass1");
        ((CheckBox) register.findViewById(R.id.cb_register_agreement)).setChecked(true);
        click(register, R.id.register_button);
    }

    @Test
    public void byPhoneWithThePickedAreaCode() {
        // The area list is a separate activity, while register stays open; the assertion below
        // proves the choice made here reaches the register screen's area label.
        PhoneAreaActivity areas = open(PhoneAreaActivity.class);
        RecyclerView list = areas.findViewById(R.id.recyclerview);
        // The list is filled asynchronously, so this waits until all four areas are loaded and row
        // 1 is laid out; row 1 must be the area whose code is 44.
        await(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Runs what the click posted to the main thread, so the register screen has updated its
        // label before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("44", ((TextView) register.findViewById(R.id.phoneArea_tv)).getText().toString());

        type(register, R.id.register_phone_et, "7700900123");
        click(register, R.id.countDownTimer_button);
        assertMessage(register, R.string.vcode_send_success_mobile);
        // lastCode gives null when no code was sent to that number, so a failed send is caught
        // here.
        String code = backend.server.lastCode("7700900123");
        assertNotNull(code);

        // Picks a code sure to differ from the real one: "111111" when the sent code is "000000",
        // otherwise "000000".
        submit(code.equals("000000") ? "111111" : "000000");
        awaitMessage("wrong verification code");
        // Advances the main looper's clock by three seconds, running anything posted with a delay
        // up to then, before the second submit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        submit(code);
        assertStarted(register, MainActivity.class);
        assertTrue(DeviceUtil.isLoggedIn(register));
        // The expected id u2 assumes exactly one account was created on the server before this
        // registration.
        assertEquals("u2", DeviceUtil.getUserId(register));
        assertTrue(backend.server.passwordIs("7700900123", "newpass1"));
    }

    @Test
    public void byEmail() throws InterruptedException {
        // Switches the form to e-mail, which brings in the e-mail field and a different success
        // message.
        click(register, R.id.register_email_button);
        click(register, R.id.countDownTimer_button);
        assertMessage(register, R.string.error_blank_email);
        submit("123456");
        // Without an address nothing is asked of the server.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // An empty log proves that neither the code request nor the register request left the
        // device.
        assertTrue(backend.server.log.isEmpty());
        type(register, R.id.register_email_et, "bob@example.com");
        click(register, R.id.countDownTimer_button);
        assertMessage(register, R.string.vcode_send_success);
        submit(backend.server.lastCode("bob@example.com"));
        assertStarted(register, MainActivity.class);
        assertTrue(backend.server.passwordIs("bob@example.com", "newpass1"));
        // Element 1 of the stored login info is expected to hold the address that was registered.
        assertEquals("bob@example.com", DeviceUtil.getLoginInfo(register)[1]);
    }

    @Test
    public void existingAccountIsReportedAndNoCodeIsSent() {
        click(register, R.id.register_email_button);
        type(register, R.id.register_email_et, "amy@example.com");
        click(register, R.id.countDownTimer_button);
        // The account check comes first, and its answer stops the flow before a code is requested,
        // so no code is logged for the address.
        assertMessage(register, R.string.register_account_exist);
        assertEquals(null, backend.server.lastCode("amy@example.com"));
    }
}
