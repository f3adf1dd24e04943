/*
 * Checks the Today tab against records stored directly through DeviceDao, with a Backend rule
 * answering server calls. Each test stores a bound cup with an 1800 ml plan, two of its records
 * from today, one from yesterday and one from another cup, so only 250 + 300 = 550 ml should
 * count. Tests wait with await for background loads and read the chart views' private fields. They
 * then drive hand entry, history clearing and the weather pages.
 */
package com.galvifen.cupad.ui.home;

import static com.galvifen.cupad.Screens.assertMessage;
import static com.galvifen.cupad.Screens.await;
import static com.galvifen.cupad.Screens.click;
import static com.galvifen.cupad.Screens.clickText;
import static com.galvifen.cupad.Screens.field;
import static com.galvifen.cupad.Screens.open;
import static com.galvifen.cupad.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galvifen.cupad.R;
import com.galvifen.cupad.Screens;
import com.galvifen.cupad.bean.DeviceInfo;
import com.galvifen.cupad.bean.DrinkRecord;
import com.galvifen.cupad.common.HomeArc;
import com.galvifen.cupad.common.HomeDiagram;
import com.galvifen.cupad.ui.MainActivity;
import com.galvifen.cupad.ui.setting.ModifyDrinkValueActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import lib.app.common.util.AppUtil;
import lib.app.common.util.DeviceDao;
import lib.app.common.util.DeviceUtil;

@RunWith(RobolectricTestRunner.class)
public class TodayFragmentTest {
    private static final String MAC = "C0:FF:EE:00:00:01";

    @Rule
    public final Screens.Backend backend = new Screens.Backend(false);

    /**
     * Returns today's date at the given hour and five minutes past, so that a record lands in a
     * known hourly slot; the seconds and milliseconds are kept from now.
     */
    private static long today(int hour) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, 5);
        return time.getTimeInMillis();
    }

    @Before
    public void storeACupAndItsRecords() {
        DeviceInfo cup = new DeviceInfo("CUPAD", "WP2810", MAC);
        cup.setDrinkPlanVol("1800");
        DeviceDao.save(cup);
        DeviceUtil.saveDevice(RuntimeEnvironment.getApplication(), "CUPAD", MAC);
        DeviceDao.insert(new DrinkRecord(MAC, 1, 250, today(8)));
        DeviceDao.insert(new DrinkRecord(MAC, 1, 300, today(14)));
        // Exactly one day before the 14:05 record, so it falls on yesterday and must not count
        // toward today.
        DeviceDao.insert(new DrinkRecord(MAC, 1, 500, today(14) - 24 * 3600 * 1000L));
        // A same-day record under a different MAC shows that Today only sums the saved cup.
        DeviceDao.insert(new DrinkRecord("C0:FF:EE:00:00:02", 1, 100, today(9)));
    }

    private static int total(MainActivity main) {
        ViewGroup arc = main.findViewById(R.id.arc);
        // Reads the arc view's actual_score by reflection; -1 means the arc has not been added
        // yet, which keeps await polling instead of failing.
        return arc.getChildCount() == 0 ? -1 : (Integer) field(arc.getChildAt(0), HomeArc.class, "actual_score");
    }

    @SuppressWarnings("unchecked")
    private static List<Integer> hours(MainActivity main) {
        // The diagram's milliliter list holds one total per hour of the day, indexed by hour, as
        // the checks below use it.
        return (List<Integer>) field(((ViewGroup) main.findViewById(R.id.linear)).getChildAt(0), HomeDiagram.class, "milliliter");
    }

    /**
     * Opens the manual entry screen, picks add or subtract, types the amount and presses
     * btn_cancel, which is the button that submits the value in these tests.
     */
    private static void enterByHand(boolean add, String value) {
        ModifyDrinkValueActivity screen = open(ModifyDrinkValueActivity.class);
        click(screen, add ? R.id.rb_positive : R.id.rb_negative);
        type(screen, R.id.et_num, value);
        click(screen, R.id.btn_cancel);
    }

    @Test
    public void totalAgainstTheTargetAndTheHourlyChartComeFromTodaysRecordsOfTheCup() {
        MainActivity main = open(MainActivity.class);
        // Waits until the background load has put 250 + 300 into the arc.
        await(() -> total(main) == 550);
        // The target shown is the cup's 1800 ml plan, not the app default.
        assertEquals(main.getString(R.string.water_value_for_today) + "1800 ml",
                ((TextView) main.findViewById(R.id.today_already_drink)).getText().toString());
        assertEquals(250, (int) hours(main).get(8));
        assertEquals(300, (int) hours(main).get(14));
        assertEquals(550, hours(main).stream().mapToInt(Integer::intValue).sum());
    }

    @Test
    public void valueEnteredByHandIsCheckedStoredAndShown() {
        MainActivity main = open(MainActivity.class);
        await(() -> total(main) == 550);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Reads the current hour's total before any entry, because a hand entry lands in the
        // clock's hour, not in slot 8 or 14.
        int before = hours(main).get(hour);

        // 600 is refused as over the device maximum, and subtracting one more than this hour holds
        // is refused as invalid; neither changes the totals, as the later 750 shows.
        enterByHand(true, "600");
        assertMessage(main, R.string.device_max_value);
        enterByHand(false, String.valueOf(before + 1));
        assertMessage(main, R.string.invalid_value);
        // A valid 200 raises the total from 550 to 750 and this hour's slot by 200, and it is
        // stored for the cup as a record of type 2.
        enterByHand(true, "200");
        await(() -> total(main) == 750);
        assertEquals(before + 200, (int) hours(main).get(hour));
        assertTrue(DeviceDao.findDrinkRecords(MAC, AppUtil.getTodayStartMillis(), Long.MAX_VALUE).stream().anyMatch(r -> r.getType() == 2 && r.getValue() == 200));
    }

    @Test
    public void clearingHistoryAfterTheConfirmLeavesTodayAtZero() {
        MainActivity main = open(MainActivity.class);
        await(() -> total(main) == 550);
        // Clearing goes through the Setting tab and an OK confirmation; back on Today, the arc
        // must reach 0.
        click(main, R.id.rb_main_setting);
        click(main, R.id.tv_refresh_data);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(android.R.string.ok));
        click(main, R.id.rb_main_today);
        await(() -> total(main) == 0);
        // All records of the bound cup are gone, yesterday's included, while the other cup's
        // record stays.
        assertTrue(DeviceDao.findDrinkRecords(MAC, 0, Long.MAX_VALUE).isEmpty());
        assertFalse(DeviceDao.findDrinkRecords("C0:FF:EE:00:00:02", 0, Long.MAX_VALUE).isEmpty());
    }

    @Test
    public void weatherPagesComeFromTheBackendForTheStoredPlaceWithPastDaysDropped() {
        // Location permission together with a stored place lets the tab ask the backend's daily
        // forecast endpoint.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DeviceUtil.saveLocation(RuntimeEnvironment.getApplication(), "2.35", "48.85");
        MainActivity main = open(MainActivity.class);
        ViewPager pages = main.findViewById(R.id.temp_weather_viewpager);
        // Five pages remain once past days are dropped, and the indicator row hides its dots from
        // index 5 on while keeping index 4.
        await(() -> pages.getAdapter().getCount() == 5);
        assertTrue(backend.server.log.contains("/weather/dailyForecast"));
        ViewGroup indicators = main.findViewById(R.id.wea_ind_rgs);
        assertEquals(View.GONE, indicators.getChildAt(6).getVisibility());
        assertEquals(View.GONE, indicators.getChildAt(5).getVisibility());
        assertEquals(View.VISIBLE, indicators.getChildAt(4).getVisibility());
    }

    @Test
    public void failedWeatherCallShowsThePlaceholderPages() {
        // Stopping the server makes the weather call fail; the adapter then holds two placeholder
        // pages, and the third dot is hidden.
        backend.server.stop();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = open(MainActivity.class);
        ViewPager pages = main.findViewById(R.id.temp_weather_viewpager);
        await(() -> pages.getAdapter().getCount() == 2);
        assertEquals(View.GONE, ((ViewGroup) main.findViewById(R.id.wea_ind_rgs)).getChildAt(2).getVisibility());
    }
}
