/*
 * Robolectric tests that drive the older screens directly, one screen at a time, against a fresh
 * test server per test with no one logged in beforehand. Each test types into fields and taps
 * buttons, then waits for toasts, started screens, server state or local storage:
 * SharedPreferencesUtil entries, the SQLite tables behind SQLWork, and broadcasts. Screens whose
 * clicks are debounced are tapped through tap, which waits real time after each click. Some tests
 * set MainActivity's static flags to act as if a cup were connected, and turn isConn back off at
 * their end.
 */
package com.galvifen.cupad.activity;

import static com.galvifen.cupad.Screens.assertStarted;
import static com.galvifen.cupad.Screens.await;
import static com.galvifen.cupad.Screens.awaitMessage;
import static com.galvifen.cupad.Screens.click;
import static com.galvifen.cupad.Screens.clickText;
import static com.galvifen.cupad.Screens.open;
import static com.galvifen.cupad.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.galvifen.cupad.R;
import com.galvifen.cupad.Screens;
import com.galvifen.cupad.db.SQLWork;
import com.galvifen.cupad.ui.MainActivity;
import com.galvifen.cupad.utils.SharedPreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The older version's screens, each started on its own, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
    /**
     * false: no one is logged in when a test starts, and each test logs in itself if it needs to.
     */
    @Rule
    public final Screens.Backend backend = new Screens.Backend(false);

    /**
     * Strings are resolved from the application's resources, so assertions match the app's own
     * text.
     */
    private static String message(int string) {
        return RuntimeEnvironment.getApplication().getString(string);
    }

    /** A tap, then the 300 ms (on the wall clock) that xUtils lets pass before it takes the next one. */
    private static void tap(Activity screen, int id) {
        click(screen, id);
        try {
            // 350 ms leaves a 50 ms margin over that interval.
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void assertPasswordNotPlain(String password) {
        // Passes only when the "password" entry is non-empty and does not contain the typed
        // password anywhere.
        String stored = (String) SharedPreferencesUtil.getData(RuntimeEnvironment.getApplication(), "password", "");
        assertTrue(!stored.isEmpty() && !stored.contains(password));
    }

    /**
     * Unlike Screens.logIn, this neither ticks the agreement box nor waits for the home screen, so
     * tests can check each rejection.
     */
    private static void logIn(LoginActivity login, String account, String password) {
        type(login, R.id.login_telnumber_et, account);
        type(login, R.id.login_password_et, password);
        click(login, R.id.login_but);
    }

    @Test
    public void loginChecksTheFieldsThenSavesTheSessionFetchesTheAdsAndOpensHome() {
        // The older account has a user name and an e-mail; these tests log in by the name.
        backend.server.addOlderAccount("amy_c", "amy@example.com", "secret1");
        LoginActivity login = open(LoginActivity.class);
        // The three local checks answer at once with a toast: an empty account, an account with
        // invalid characters, then a too-short password.
        logIn(login, "", "secret1");
        assertEquals(message(R.string.please_input_mobile_phone_number), ShadowToast.getTextOfLatestToast());
        logIn(login, "a!", "secret1");
        assertEquals(message(R.string.account_is_not_correct), ShadowToast.getTextOfLatestToast());
        logIn(login, "amy_c", "12");
        assertEquals(message(R.string.please_check_pwd), ShadowToast.getTextOfLatestToast());
        logIn(login, "amy_c", "secret2");
        // A wrong password goes to the server, so its toast arrives later and is awaited.
        awaitMessage(message(R.string.password_errs));

        // A hardware Enter in the password field logs in once, and the password is not kept in plain text.
        type(login, R.id.login_password_et, "secret1");
        // The password field gets focus, as it would have on a device when Enter is pressed.
        shadowOf(login).setCurrentFocus(login.findViewById(R.id.login_password_et));
        // Down and up together form one Enter press.
        login.findViewById(R.id.login_password_et).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        login.findViewById(R.id.login_password_et).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Intent home = assertStarted(login, MainActivity.class);
        // Two logins reached the server, the wrong password and this Enter, so Enter sent exactly
        // one.
        assertEquals(2, Collections.frequency(backend.server.log, "/user/sendLogin"));
        assertPasswordNotPlain("secret1");
        // The home screen's start intent carries the ad picture URLs that the server returned.
        assertEquals(Arrays.asList("https://www.example.com/ad.png"), home.getStringArrayListExtra("bannerImgsArrayList"));
        // The session is saved under lastUserid and token.
        assertEquals("u1", SharedPreferencesUtil.getData(login, "lastUserid", ""));
        assertTrue(!((String) SharedPreferencesUtil.getData(login, "token", "")).isEmpty());
    }

    @Test
    public void registerChecksTheNameThenRegistersWithTheCode() {
        backend.server.addOlderAccount("amy_c", "amy@example.com", "secret1");
        RegisterActivity register = open(RegisterActivity.class);
        // Switches the form to registration by e-mail.
        tap(register, R.id.register_email_but);
        type(register, R.id.register_username_et, "bob_c");
        // Asking for a code with no e-mail is refused locally with a toast.
        tap(register, R.id.register_identifying_code_but);
        assertEquals(message(R.string.user_email_not_null), ShadowToast.getTextOfLatestToast());
        type(register, R.id.register_email_et, "bob@example.com");
        tap(register, R.id.register_identifying_code_but);
        // The code is sent asynchronously, so the test waits until the server has issued one and
        // then types it back.
        await(() -> backend.server.lastCode("bob@example.com") != null);
        type(register, R.id.register_identifying_code_et, backend.server.lastCode("bob@example.com"));
        type(register, R.id.register_password_et, "newpass1");
        tap(register, R.id.register_but);
        assertStarted(register, MainActivity.class);
        // The server now holds the new password, while preferences keep it only in a non-plain
        // form.
        assertTrue(backend.server.passwordIs("bob@example.com", "newpass1"));
        assertPasswordNotPlain("newpass1");
    }

    @Test
    public void getBackPasswordSendsTheCodeAndResetsThePassword() {
        backend.server.addOlderAccount("amy_c", "amy@example.com", "secret1");
        GetBackPasswordActivity screen = open(GetBackPasswordActivity.class);
        // Switches the recovery form to e-mail.
        tap(screen, R.id.gbp_email_but);
        type(screen, R.id.gbp_email_et, "amy@example.com");
        tap(screen, R.id.gbp_identifying_code_but);
        await(() -> backend.server.lastCode("amy@example.com") != null);
        type(screen, R.id.gbp_identifying_code_et, backend.server.lastCode("amy@example.com"));
        type(screen, R.id.gbp_password_et, "secret9");
        tap(screen, R.id.gbp_complete_but);
        // Waits for the server to hold the new password before checking that the login screen
        // opens.
        await(() -> backend.server.passwordIs("amy@example.com", "secret9"));
        assertStarted(screen, LoginActivity.class);
        assertPasswordNotPlain("secret9");
    }

    @Test
    public void feedbackIsStoredAndAboutAndTheManualOpen() {
        QuestionFeedbackActivity feedback = open(QuestionFeedbackActivity.class);
        type(feedback, R.id.question_feedback_et, "More colours");
        // The title bar's right text submits the feedback.
        click(feedback, R.id.head_right_text);
        awaitMessage(message(R.string.question_feedback_submit_success));
        // The server stored the typed text as the first feedback entry.
        assertEquals("More colours", backend.server.feedback.get(0).get("content").getAsString());

        AboutActivity about = open(AboutActivity.class);
        tap(about, R.id.reAboutUs_manual);
        // The intent that the About screen started is used to open the manual page itself.
        Intent manual = shadowOf(about).getNextStartedActivity();
        Manual_activity page = open(Manual_activity.class, manual);
        // The page shows the title passed in its intent.
        assertEquals(manual.getStringExtra("title"), ((TextView) page.findViewById(R.id.titleBarAboutUsText)).getText().toString());
    }

    @Test
    public void bindingIsShownFromTheServerAndThePlanGoesToSqliteAndTheServer() {
        backend.server.addOlderAccount("amy_c", "amy@example.com", "secret1");
        // The local logIn does not wait, so the token's arrival marks the end of the login.
        logIn(open(LoginActivity.class), "amy_c", "secret1");
        await(() -> !((String) SharedPreferencesUtil.getData(RuntimeEnvironment.getApplication(), "token", "")).isEmpty());
        UserNameActivity names = open(UserNameActivity.class);
        // The e-mail is filled in once the server's answer arrives; the name is checked after
        // that.
        await(() -> "amy@example.com".contentEquals(((TextView) names.findViewById(R.id.id_info_user_email_tv)).getText()));
        assertEquals("amy_c", ((TextView) names.findViewById(R.id.id_info_user_name_tv)).getText().toString());

        // The static flags and the saved cup name make the plan screen act as if a cup were
        // connected.
        MainActivity.isConn = true;
        MainActivity.isLogin = true;
        RuntimeEnvironment.getApplication().getSharedPreferences("elesmoketime", 0).edit().putString("connectedNam", "CUPAD-CUP-ONE").commit();
        DrinkSetActivity plan = open(DrinkSetActivity.class);
        type(plan, R.id.smokeset_weight, "60");
        type(plan, R.id.smokeset_born_year, "1990");
        type(plan, R.id.smokeset_height, "165");
        type(plan, R.id.et_plan_set_every_day_total, "1800");
        type(plan, R.id.et_plan_remind_interval, "45");
        // Saving asks for confirmation in a dialog, which is accepted here.
        click(plan, R.id.titleBarSmokeSetRightImg);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The plan's daily total reaching the server marks that saving finished.
        await(() -> "1800".equals(backend.server.plan("amy_c", "everyDayDrink")));
        SQLiteDatabase db = SQLWork.getInstance(plan).getConnection();
        // Rows are read in table order and the last one is checked.
        try (Cursor row = db.rawQuery("select drink_volume, drink_interval, born_year from drink_water_setting_table", null)) {
            assertTrue(row.moveToLast());
            assertEquals(1800, row.getInt(0));
            assertEquals(45, row.getInt(1));
            assertEquals(1990, row.getInt(2));
        }
        // isConn is static and would otherwise carry over into later tests.
        MainActivity.isConn = false;
    }

    @Test
    public void manualValueAndScanPicksAreBroadcast() {
        // Collects both broadcasts in arrival order: index 0 from the value screen, index 1 from
        // the scan list.
        List<Intent> heard = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                heard.add(intent);
            }
        }, new android.content.IntentFilter() {{
            addAction(ModifyDrinkValueActivity.ACTION_MODIFY_DRINK_VALUE_OK);
            addAction(ScanBluetoothActivity.ACTION_SCAN_OK);
        }});
        ModifyDrinkValueActivity value = open(ModifyDrinkValueActivity.class);
        // Choosing delete and confirming with no volume keeps the screen open.
        click(value, R.id.if_del_rb);
        click(value, R.id.btAdd_drink_data);
        assertTrue(!value.isFinishing());
        // With delete chosen, 200 is broadcast as -200.
        type(value, R.id.etAdd_drink_data_volume, "200");
        click(value, R.id.btAdd_drink_data);
        // One scan result: a name and its Bluetooth address at the same index.
        Intent scan = new Intent().putStringArrayListExtra("btname", new ArrayList<>(Arrays.asList("CUP#WP2810#CUPAD")))
                .putStringArrayListExtra("btaddress", new ArrayList<>(Arrays.asList("C0:FF:EE:00:00:01")));
        ScanBluetoothActivity found = open(ScanBluetoothActivity.class, scan);
        ListView list = found.findViewById(R.id.lvScanBluetooth);
        // Picking the first row broadcasts its address and closes the list.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(-200, heard.get(0).getIntExtra("value", 0));
        assertEquals("C0:FF:EE:00:00:01", heard.get(1).getStringExtra("BtAddress"));
        assertTrue(found.isFinishing());
    }

    @Test
    public void accountRowsOpenTheirScreensLogoutClearsTheTokenAndTheCupIsRenamedOnTheServer() {
        backend.server.addOlderAccount("amy_c", "amy@example.com", "secret1");
        logIn(open(LoginActivity.class), "amy_c", "secret1");
        await(() -> !((String) SharedPreferencesUtil.getData(RuntimeEnvironment.getApplication(), "token", "")).isEmpty());
        // The connected cup's MAC is saved with colons, while the device table row uses it without
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences("elesmoketime", 0).edit().putString("connectedMac", "C0:FF:EE:00:00:01").commit();
        MainActivity.isConn = true;
        SQLWork.getInstance(RuntimeEnvironment.getApplication()).insertOneDevInfo("Cup A", "C0FFEE000001", SQLWork.getInstance(RuntimeEnvironment.getApplication()).getConnection());
        ModifyDeviceNameActivity rename = open(ModifyDeviceNameActivity.class);
        type(rename, R.id.etset_ble_device_name, "Amy");
        click(rename, R.id.btset_ble_device_save);
        awaitMessage(message(R.string.modify_dev_name_success));
        // The rename was sent to the server.
        assertTrue(backend.server.log.contains("/device/setBtDevName"));

        IdInfoActivity info = open(IdInfoActivity.class);
        // Each row opens its screen, and assertStarted consumes the started intents in order.
        tap(info, R.id.id_user_detail);
        assertStarted(info, UserNameActivity.class);
        tap(info, R.id.id_info_user_plan_set);
        assertStarted(info, DrinkSetActivity.class);
        tap(info, R.id.id_login_out);
        assertStarted(info, LoginActivity.class);
        // Logging out empties the saved token.
        assertEquals("", SharedPreferencesUtil.getData(info, "token", ""));

        // Offline, the name stored for the cup is shown.
        shadowOf((android.net.ConnectivityManager) info.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network the screen shows the name kept locally, which shows the rename
        // was stored there too.
        assertEquals("Amy", ((TextView) open(ModifyDeviceNameActivity.class).findViewById(R.id.etset_ble_device_name)).getText().toString());
        MainActivity.isConn = false;
    }
}
