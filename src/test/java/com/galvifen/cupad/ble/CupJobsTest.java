/*
 * Drives the app's screens against a CupStandIn cup to check what happens with a connected cup:
 * drinks and history, the daily total, battery and temperature, drink settings synced to the cup,
 * reminders, renaming, unbinding, resetting, reconnecting and switching cups. Each test calls
 * connect first, which stores the cup as bound and last used, brings it in range and opens
 * MainActivity. connect then waits until the cup has received a write starting with "fff3:03",
 * which the tests use as the sign that the link is up. The cup and main fields are shared by the
 * helpers, so connect must run before viewModel, todayTotal, text or drinkSettings. A test that
 * needs the cup set up differently before the link creates cup itself first.
 */
package com.galvifen.cupad.ble;

import static com.galvifen.cupad.Screens.assertMessage;
import static com.galvifen.cupad.Screens.await;
import static com.galvifen.cupad.Screens.click;
import static com.galvifen.cupad.Screens.clickText;
import static com.galvifen.cupad.Screens.field;
import static com.galvifen.cupad.Screens.open;
import static com.galvifen.cupad.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.galvifen.cupad.R;
import com.galvifen.cupad.Screens;
import com.galvifen.cupad.bean.DeviceInfo;
import com.galvifen.cupad.common.HomeArc;
import com.galvifen.cupad.host.CupStandIn;
import com.galvifen.cupad.service.InformService;
import com.galvifen.cupad.ui.MainActivity;
import com.galvifen.cupad.ui.setting.DrinkSetActivity;
import com.galvifen.cupad.ui.setting.ModifyDeviceNameActivity;
import com.galvifen.cupad.ui.setting.ModifyDrinkValueActivity;
import com.galvifen.cupad.ui.setting.MyDeviceActivity;
import com.galvifen.cupad.ui.viewmodel.ActivityMainViewModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import lib.app.common.util.AppUtil;
import lib.app.common.util.DeviceDao;
import lib.app.common.util.DeviceUtil;

/** What the app does with a connected cup. */
@RunWith(RobolectricTestRunner.class)
public class CupJobsTest {
    private static final String MAC = "C0:FF:EE:00:00:01";

    @Rule
    public final Screens.Backend backend = new Screens.Backend(false);
    /**
     * Stays null until a test or connect creates it; connect reuses an existing one, so a test can
     * preload history or battery before linking.
     */
    private CupStandIn cup;
    private MainActivity main;

    @Before
    public void setUp() {
        CupStandIn.preparePhone();
        // Location permissions are granted up front so that scanning and linking are not stopped
        // by a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A cup bound before, stored and last used, switched on near the phone: Today connects to it. */
    private void connect(String type) {
        // The advertised name combines the type and the bound name, so the cup presents itself as
        // already bound to this app.
        if (cup == null) cup = new CupStandIn(MAC, "CUP#" + type + "#" + AppUtil.BIND_NAME);
        // The cup is stored both as a device row and as the last saved device before MainActivity
        // opens; Today connects on open only to a stored current cup.
        DeviceDao.save(new DeviceInfo(AppUtil.BIND_NAME, type, MAC));
        DeviceUtil.saveDevice(RuntimeEnvironment.getApplication(), AppUtil.BIND_NAME, MAC);
        cup.inRange();
        main = open(MainActivity.class);
        // Waiting for this write makes sure the link is fully set up before the test goes on.
        await(() -> cup.written.stream().anyMatch(w -> w.startsWith("fff3:03")));
    }

    private ActivityMainViewModel viewModel() {
        // The provider is scoped to main, so it returns the same ActivityMainViewModel instance
        // the activity itself uses.
        return new ViewModelProvider(main).get(ActivityMainViewModel.class);
    }

    private int todayTotal() {
        ViewGroup arc = main.findViewById(R.id.arc);
        // Returns -1 while the arc has no child yet, so an await that compares with a total keeps
        // polling instead of failing on a missing view. Otherwise it reads the actual_score field
        // of the HomeArc child.
        return arc.getChildCount() == 0 ? -1 : (Integer) field(arc.getChildAt(0), HomeArc.class, "actual_score");
    }

    @Test
    public void historyAndLiveDrinksAreStoredForTheCupAndTodayFollowsWithBatteryTemperatureAndAnAddedCup() {
        cup = new CupStandIn(MAC, "CUP#WP2820#" + AppUtil.BIND_NAME);
        // One history entry from a minute ago, for 250 ml, is inside today, so Today starts at
        // 250.
        cup.history.add(new long[]{System.currentTimeMillis() - 60000, 250});
        cup.battery = 25;
        connect("WP2820");
        await(() -> todayTotal() == 250);
        cup.drink(300);
        // The live drink adds to the history: 250 + 300 = 550, and both end up as separate stored
        // records for MAC.
        await(() -> todayTotal() == 550);
        assertEquals(2, DeviceDao.findDrinkRecords(MAC, 0, Long.MAX_VALUE).size());
        // A battery value of 25 must select the battery_level_6 icon.
        assertEquals(R.mipmap.battery_level_6, shadowOf(((ImageView) main.findViewById(R.id.today_battery_value)).getDrawable()).getCreatedFromResId());

        cup.temperature(52);
        // A temperature of 52 is shown with one decimal as "52.0°C".
        await(() -> "52.0°C".contentEquals(((TextView) main.findViewById(R.id.temp_min_tv)).getText()));

        // A second cup added from My cups is the current one: a drink entered by hand is its own.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The second cup advertises the unbound name, so adding it goes through binding rather
        // than being treated as a known cup.
        CupStandIn second = new CupStandIn("C0:FF:EE:00:00:02", "CUP#WP2810#" + AppUtil.UNBIND_NAME).advertising();
        MyDeviceActivity cups = open(MyDeviceActivity.class);
        clickText(cups.findViewById(R.id.title_bar), cups.getString(R.string.add_device));
        // The wait ends only when the second cup is linked, stored, and its stored name is the one
        // in Today's header, which shows that it became the current cup.
        await(() -> second.connected() && DeviceDao.findByMac(second.mac) != null
                && DeviceDao.findByMac(second.mac).getName().equals(text(R.id.device_name_tv)));
        ModifyDrinkValueActivity byHand = open(ModifyDrinkValueActivity.class);
        type(byHand, R.id.et_num, "300");
        click(byHand, R.id.btn_cancel);
        // The hand-entered 300 is stored for the second cup only; the first cup's count stays at
        // the 2 records from earlier.
        await(() -> DeviceDao.findDrinkRecords(second.mac, 0, Long.MAX_VALUE).size() == 1);
        assertEquals(2, DeviceDao.findDrinkRecords(MAC, 0, Long.MAX_VALUE).size());
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The first cup's drink settings, opened from My cups, with weight 60, height 165 and age 30. */
    private DrinkSetActivity drinkSettings() {
        MyDeviceActivity cups = open(MyDeviceActivity.class);
        // The test taps the first row of My cups, which in these tests is the cup stored by
        // connect.
        ListView list = cups.findViewById(R.id.my_device_swipemenulistview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Opens the screen from the intent that My cups actually started, so whatever the intent
        // carries for the tapped cup reaches DrinkSetActivity.
        DrinkSetActivity settings = open(DrinkSetActivity.class, Screens.assertStarted(cups, DrinkSetActivity.class));
        // Idling for 600 ms lets work that the screen posts with a delay run before the fields are
        // typed over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        type(settings, R.id.user_weight_et, "60");
        type(settings, R.id.user_height_et, "165");
        type(settings, R.id.user_age_et, "30");
        return settings;
    }

    /** Taps the cup's name in My cups and confirms the new name. */
    private static void rename(ListView list, int row, String name) {
        // Tapping the name view in that row opens an alert dialog whose view is the EditText
        // filled in on the next line.
        list.getChildAt(row).findViewById(R.id.user_info_name).performClick();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(name);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the confirm click posted, so callers can check the stored name
        // right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(DrinkSetActivity settings) {
        clickText(settings.findViewById(R.id.topBar), settings.getString(R.string.save));
        // The activity finishing is taken as the sign that Save has done its work.
        await(settings::isFinishing);
    }

    @Test
    public void drinkSettingsAreSavedAndThePlanIsSyncedToTheCup() {
        connect("WP2810");
        DrinkSetActivity settings = drinkSettings();
        // The name field starts with the cup's stored name.
        assertEquals(AppUtil.BIND_NAME, ((TextView) settings.findViewById(R.id.user_info_name_edit)).getText().toString());

        type(settings, R.id.user_info_name_edit, "Amy");
        // With weight 60, height 165 and age 30 typed in, the plan field must show 1800.
        assertEquals("1800", ((TextView) settings.findViewById(R.id.user_drink_plan_et)).getText().toString());
        save(settings);

        DeviceInfo saved = DeviceDao.findByMac(MAC);
        assertEquals("Amy", saved.getName());
        assertEquals(1800, saved.getDrinkGoal());
        // The interval is not typed in this test, yet it is saved as 30.
        assertEquals(30, saved.getDrinkTime());
        // The plan must reach the cup as an fff1 write that is 27 characters long and has "001e"
        // at characters 19 to 22.
        await(() -> cup.written.stream().anyMatch(w -> w.startsWith("fff1:") && w.length() == 27 && w.substring(19, 23).equals("001e")));
        assertMessage(main, R.string.drink_remppd_change_tips);
    }

    @Test
    public void aSavedPlanIsTodaysTargetAtOnce() {
        connect("WP2810");
        // Before the change, the header shows the target as 2000 ml.
        await(() -> "Today 2000 ml".equals(text(R.id.today_already_drink)));
        DrinkSetActivity settings = drinkSettings();
        type(settings, R.id.user_drink_plan_et, "2200");
        save(settings);
        // The new plan of 2200 must show in the header without reconnecting or reopening Today.
        await(() -> "Today 2200 ml".equals(text(R.id.today_already_drink)));
    }

    @Test
    public void theReminderRepeatsAtTheIntervalSavedInDrinkSettings() {
        connect("WP2810");
        DrinkSetActivity settings = drinkSettings();
        type(settings, R.id.user_drink_longtime_et, "45");
        save(settings);
        cup.drink(200);
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // No alarm is expected until a drink arrives, so the test waits after cup.drink rather
        // than after saving.
        await(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        // 45 minutes becomes a repeat interval of 45 × 60000 = 2,700,000 ms.
        assertEquals(45 * 60000L, shadowOf(alarms).peekNextScheduledAlarm().interval);
    }

    @Test
    public void aFullBatteryShowsTheFullIcon() {
        cup = new CupStandIn(MAC, "CUP#WP2810#" + AppUtil.BIND_NAME);
        cup.battery = 30;
        connect("WP2810");
        // A battery value of 30 must select the battery_level_10 icon.
        await(() -> shadowOf(((ImageView) main.findViewById(R.id.today_battery_value)).getDrawable()).getCreatedFromResId() == R.mipmap.battery_level_10);
    }

    @Test
    public void swipingACupAwayUnbindsAndRemovesItAndTappingItsNameRenamesIt() {
        connect("WP2810");
        // A second, unlinked cup with one drink record gives the list two rows and lets the test
        // check that its records are kept.
        DeviceDao.save(new DeviceInfo("Tea", "WP2810", "C0:FF:EE:00:00:02"));
        DeviceDao.insertDrinkRecord(new com.galvifen.cupad.bean.DrinkRecord("C0:FF:EE:00:00:02", 1, 200, System.currentTimeMillis()));
        MyDeviceActivity cups = open(MyDeviceActivity.class);
        ListView list = cups.findViewById(R.id.my_device_swipemenulistview);
        rename(list, 1, "Coffee");
        assertEquals("Coffee", DeviceDao.findByMac("C0:FF:EE:00:00:02").getName());

        // The swipe goes from 10 px inside the right edge to x = 10, at 5 px below the top of the
        // first row, over 50 ms; this opens that row's popup menu.
        int y = list.getChildAt(0).getTop() + 5;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.getChildAt(0).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cups.getString(android.R.string.ok));
        // Unbinding must rename the cup itself, so that it ends up advertising the unbound name.
        await(() -> cup.advertisedName.endsWith("#" + AppUtil.UNBIND_NAME));
        await(() -> DeviceDao.findByMac(MAC) == null && list.getAdapter().getCount() == 1);
        // With the first cup removed, the remaining cup becomes the last saved device.
        assertEquals("C0:FF:EE:00:00:02", DeviceUtil.getLastMac(main));
        // The cup left keeps its records.
        assertEquals(1, DeviceDao.findDrinkRecords("C0:FF:EE:00:00:02", 0, Long.MAX_VALUE).size());
    }

    @Test
    public void renamingTheSelectedCupRefusesABlankName() {
        connect("WP2810");
        ModifyDeviceNameActivity screen = open(ModifyDeviceNameActivity.class);
        // A name of only spaces must be refused, so the stored name stays unchanged.
        type(screen, R.id.et_name, "   ");
        click(screen, R.id.save_button);
        assertEquals(AppUtil.BIND_NAME, DeviceDao.findByMac(MAC).getName());
        type(screen, R.id.et_name, "Amy's cup");
        click(screen, R.id.save_button);
        assertEquals("Amy's cup", DeviceDao.findByMac(MAC).getName());
        assertEquals("Amy's cup", text(R.id.device_name_tv));

        // Row 0 is the current cup, so renaming it from My cups must also update Today's header.
        rename(open(MyDeviceActivity.class).findViewById(R.id.my_device_swipemenulistview), 0, "Tea");
        assertEquals("Tea", text(R.id.device_name_tv));
    }

    @Test
    public void resettingTheCupWritesItsInitCommandAndNeedsTheLink() {
        connect("WP2810");
        click(main, R.id.rb_main_setting);
        click(main, R.id.tv_refresh_dev);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(android.R.string.ok));
        // Confirming the reset must write exactly "ffe5:01" to the cup.
        await(() -> cup.written.contains("ffe5:01"));

        cup.drop();
        await(() -> !viewModel().isBleConnected());
        click(main, R.id.tv_refresh_dev);
        // Once the link is gone, the same tap only shows a message asking to connect a cup.
        assertMessage(main, R.string.please_connect_device);
    }

    @Test
    public void aDrinkFromAWp2810CupSchedulesTheReminderWhichPostsItsNotification() {
        connect("WP2810");
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // Before the first drink, no reminder alarm is scheduled.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        cup.drink(200);
        await(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        // The alarm's PendingIntent is unwrapped to get the intent it would send, which is then
        // checked for the service it targets.
        Intent reminder = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(InformService.class.getName(), reminder.getComponent().getClassName());

        // The service is started directly with that intent, which plays the alarm firing.
        Robolectric.buildService(InformService.class, reminder).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is expected to be posted with notification id 0.
        Notification posted = shadowOf(notifications).getNotification(0);
        assertEquals(main.getString(R.string.app_name), shadowOf(posted).getContentTitle().toString());
        assertTrue(DeviceDao.findDrinkRecords(MAC, 0, Long.MAX_VALUE).stream().anyMatch(r -> r.getValue() == 200));
    }

    @Test
    public void reconnectsWhenTodayOpensAndAfterADropAndSwitchesCupsFromTheList() {
        connect("WP2810");
        assertTrue(viewModel().isBleConnected());

        cup.drop();
        await(() -> !viewModel().isBleConnected());
        // After the drop the link first goes down and then comes back on its own, without any tap.
        await(() -> viewModel().isBleConnected());

        CupStandIn second = new CupStandIn("C0:FF:EE:00:00:02", "CUP#WP2810#CUPAD").inRange();
        DeviceDao.save(new DeviceInfo("Tea", "WP2810", second.mac));
        // Refreshing the header info picks up the newly stored cup, so the popup list below
        // contains both cups.
        viewModel().initTitleDeviceInfo();
        click(main, R.id.device_head_img);
        ListView cups = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        // Position 1 is the cup stored second, here "Tea".
        cups.performItemClick(null, 1, 1);
        await(second::connected);
        assertEquals(second.mac, DeviceUtil.getLastMac(main));
        assertEquals("Tea", text(R.id.device_name_tv));

        // Back to the first cup: once it is linked, the header and the cup to rename are still it.
        cup.written.clear();
        click(main, R.id.device_head_img);
        cups.performItemClick(null, 0, 0);
        await(() -> cup.written.stream().anyMatch(w -> w.startsWith("fff3:03")));
        // Idling one more second lets late updates from the switch run before the header and the
        // rename screen are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(AppUtil.BIND_NAME, text(R.id.device_name_tv));
        assertEquals(AppUtil.BIND_NAME, ((TextView) open(ModifyDeviceNameActivity.class).findViewById(R.id.et_name)).getText().toString());
    }
}
