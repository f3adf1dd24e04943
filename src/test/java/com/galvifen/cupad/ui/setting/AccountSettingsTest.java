/*
 * Exercises these screens against the test server with a logged-in session whose e-mail account
 * has the password secret1. The password form's own checks run before any server call, while a
 * wrong old password is refused by the server. An e-mail rebind goes through a verification code
 * and an activity result, and feedback ends up stored on the server. After each change the test
 * logs in again with the new details, to prove the server kept them.
 */
package com.galvifen.cupad.ui.setting;

import static com.galvifen.cupad.Screens.assertMessage;
import static com.galvifen.cupad.Screens.await;
import static com.galvifen.cupad.Screens.awaitMessage;
import static com.galvifen.cupad.Screens.click;
import static com.galvifen.cupad.Screens.clickText;
import static com.galvifen.cupad.Screens.logIn;
import static com.galvifen.cupad.Screens.open;
import static com.galvifen.cupad.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galvifen.cupad.R;
import com.galvifen.cupad.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The logged-in user's password, binding and feedback screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    /**
     * Every test here depends on that session being in place when it starts.
     */
    @Rule
    public final Screens.Backend backend = new Screens.Backend(true);

    /**
     * Both fields are typed on every call, so an empty string clears a field and brings up the
     * message for it being empty.
     */
    private static void change(ModifyPasswordActivity screen, String original, String changed) {
        type(screen, R.id.modify_password_originalCode_et, original);
        type(screen, R.id.modify_password_password_et, changed);
        click(screen, R.id.modify_password_complete_bt);
    }

    @Test
    public void passwordIsCheckedThenChangedOnTheServer() {
        ModifyPasswordActivity screen = open(ModifyPasswordActivity.class);
        change(screen, "", "secret2");
        assertMessage(screen, R.string.original_password_empty);
        change(screen, "secret1", "");
        assertMessage(screen, R.string.new_password_empty);
        // A three-letter new password fails the format rule on the device, before any request is
        // made.
        change(screen, "secret1", "abc");
        assertMessage(screen, R.string.password_format_hint);
        change(screen, "secret0", "secret2");
        // A wrong old password is only found out by the server, and its reply arrives
        // asynchronously, hence awaitMessage instead of assertMessage.
        awaitMessage("wrong password");

        change(screen, "secret1", "secret2");
        // The screen finishes only after the server accepts the change.
        await(screen::isFinishing);
        assertTrue(backend.server.passwordIs("amy@example.com", "secret2"));
        logIn("amy@example.com", "secret2");
    }

    @Test
    public void emailIsReboundWithACodeAndTheAccountScreenShowsIt() {
        IdInfoActivity info = open(IdInfoActivity.class);
        TextView email = info.findViewById(R.id.id_info_user_email_tv);
        // The address is filled in from an asynchronous account request, so the test waits for it
        // before clicking.
        await(() -> "amy@example.com".contentEquals(email.getText()));
        click(info, R.id.id_info_user_email);
        // The e-mail row starts the rebinding screen for a result; this intent is used both to
        // open that screen and to hand its result back.
        Intent rebind = shadowOf(info).getNextStartedActivityForResult().intent;

        ModifyUserNameActivity screen = open(ModifyUserNameActivity.class, rebind);
        type(screen, R.id.modify_user_name_email_et, "amy@example.org");
        click(screen, R.id.modify_user_name_getverycode_bt);
        awaitMessage(screen.getString(R.string.email_code_sent));
        type(screen, R.id.modify_user_name_verycode_et, backend.server.lastCode("amy@example.org"));
        // Save is a text item in the title bar rather than a view with an id, so it is found by
        // its text.
        clickText(screen.findViewById(R.id.title_bar), screen.getString(R.string.save));
        await(screen::isFinishing);

        // Robolectric does not pass results between activities the test opened itself, so the
        // result code and data are forwarded to the account screen here.
        shadowOf(info).receiveResult(rebind, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("amy@example.org", email.getText().toString());
        Screens.closeAll();
        // Advances the main looper past sixty-one seconds, so anything delayed up to then has run
        // before the new login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Logs in with the new address and the unchanged password, proving the binding changed on
        // the server.
        logIn("amy@example.org", "secret1");
    }

    @Test
    public void feedbackNeedsTextThenTheServerKeepsIt() {
        FeedbackActivity screen = open(FeedbackActivity.class);
        // Submitting with no text must stop on the device with the empty-feedback message.
        clickText(screen.findViewById(R.id.topBar), screen.getString(R.string.submit));
        assertMessage(screen, R.string.feed_back_null);

        type(screen, R.id.content_et, "Lovely cup");
        clickText(screen.findViewById(R.id.topBar), screen.getString(R.string.submit));
        assertMessage(screen, R.string.thanks_for_your_advice);
        // The server keeps each submitted form as a JSON object, and the typed text is expected
        // under "content".
        assertEquals("Lovely cup", backend.server.feedback.get(0).get("content").getAsString());
        assertTrue(screen.isFinishing());
    }
}
