/*
 * Checks the Record tab's month view. Daily bars, the total and the average for the shown month
 * come from stored records, and the view can page back and forward. The screenshot file and its
 * failure message are also checked. Setup stores one cup with 400 ml on the 1st and 600 ml on the
 * 2nd of this month and 700 ml on the 3rd of last month, then opens the main screen on this tab.
 * Native graphics mode makes drawing produce real pixels for the screenshot.
 */
package com.galvifen.cupad.ui.record;

import static com.galvifen.cupad.Screens.assertMessage;
import static com.galvifen.cupad.Screens.await;
import static com.galvifen.cupad.Screens.click;
import static com.galvifen.cupad.Screens.field;
import static com.galvifen.cupad.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvifen.cupad.R;
import com.galvifen.cupad.Screens;
import com.galvifen.cupad.bean.DeviceInfo;
import com.galvifen.cupad.bean.DrinkRecord;
import com.galvifen.cupad.common.HomeColumnarLeft;
import com.galvifen.cupad.ui.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import lib.app.common.util.DeviceDao;
import lib.app.common.util.DeviceUtil;
import lib.app.common.util.TaskRunner;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordFragmentTest {
    private static final String MAC = "C0:FF:EE:00:00:01";

    @Rule
    public final Screens.Backend backend = new Screens.Backend(false);
    private MainActivity main;

    /**
     * Ten o'clock on the given day, a number of months back; days 1 to 3 exist in every month, so
     * the records never spill into another month.
     */
    private static long dayOfMonth(int monthsBack, int day) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MONTH, -monthsBack);
        time.set(Calendar.DAY_OF_MONTH, day);
        time.set(Calendar.HOUR_OF_DAY, 10);
        return time.getTimeInMillis();
    }

    /**
     * The month label in yyyy-MM form, for comparison with the tab's month text.
     */
    private static String month(int monthsBack) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MONTH, -monthsBack);
        return new SimpleDateFormat("yyyy-MM", Locale.US).format(time.getTime());
    }

    @Before
    public void storeRecordsAndOpenTheTab() {
        DeviceDao.save(new DeviceInfo("CUPAD", "WP2810", MAC));
        DeviceUtil.saveDevice(RuntimeEnvironment.getApplication(), "CUPAD", MAC);
        DeviceDao.insert(new DrinkRecord(MAC, 1, 400, dayOfMonth(0, 1)));
        // Type 2 counts toward the month just as type 1 does, so this month totals 400 + 600 =
        // 1000.
        DeviceDao.insert(new DrinkRecord(MAC, 2, 600, dayOfMonth(0, 2)));
        DeviceDao.insert(new DrinkRecord(MAC, 1, 700, dayOfMonth(1, 3)));
        main = open(MainActivity.class);
        click(main, R.id.rb_main_record);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void awaitTotal(int total) {
        // Polls the total label until it shows exactly this text, because the month loads in the
        // background.
        await(() -> ("Total: " + total + " ml").equals(text(R.id.tv_smoke_total)));
    }

    @Test
    public void monthBarsTotalAndAverageThenThePreviousMonthAndNoMonthToCome() {
        awaitTotal(1000);
        int days = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        // The average is integer division over all days of the month: 1000 / 31 = 32, or 1000 / 30
        // = 33.
        assertEquals("Daily average: " + 1000 / days + " ml", text(R.id.tv_smoke_average));
        @SuppressWarnings("unchecked")
        List<Integer> bars = (List<Integer>) field(((ViewGroup) main.findViewById(R.id.pillars)).getChildAt(0), HomeColumnarLeft.class, "score");
        assertEquals(days, bars.size());
        assertEquals(400, (int) bars.get(0));
        assertEquals(600, (int) bars.get(1));

        // Two reloads that overlap, as a connect's history refresh and plan event post them.
        RecordFragment tab = (RecordFragment) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof RecordFragment).findFirst().get();
        // Two calls in a row, then 200 ms of main looper time lets their posted work run.
        tab.initData();
        tab.initData();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        boolean[] loaded = {false};
        // Waits for a marker task queued on TaskRunner after the reloads, then runs what they
        // posted back; the total must still read 1000, not a doubled sum.
        TaskRunner.execute(() -> loaded[0] = true);
        await(() -> loaded[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Total: 1000 ml", text(R.id.tv_smoke_total));

        // record_del_month steps back to last month's 700 ml and record_add_month returns; a
        // further record_add_month is refused with a message, and the label stays on this month.
        click(main, R.id.record_del_month);
        assertEquals(month(1), text(R.id.record_month));
        awaitTotal(700);
        click(main, R.id.record_add_month);
        awaitTotal(1000);
        click(main, R.id.record_add_month);
        assertMessage(main, R.string.no_later_month);
        assertEquals(month(0), text(R.id.record_month));
    }

    @Test
    public void screenshotIsSavedAsAPngAndItsPathShown() throws Exception {
        awaitTotal(1000);
        click(main, R.id.record_screenshot);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog message is the saved file's path; its first four bytes must be the PNG
        // signature, 0x89 followed by PNG, read as ISO-8859-1 so that each byte maps to one char.
        String path = String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage());
        assertTrue(path.endsWith(".png"));
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(path)) {
            assertEquals(4, in.read(head));
        }
        assertEquals("\u0089PNG", new String(head, StandardCharsets.ISO_8859_1));
        // The month arrow is left clickable once the capture has finished.
        assertTrue(main.findViewById(R.id.record_add_month).isClickable());
    }

    @Test
    public void captureThatFailsShowsItsMessage() {
        awaitTotal(1000);
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            // Laying the tab's view out at zero size leaves nothing to capture, and the tab
            // reports this with the request_failed message.
            if (tab instanceof RecordFragment) tab.getView().layout(0, 0, 0, 0);
        }
        click(main, R.id.record_screenshot);
        assertMessage(main, R.string.request_failed);
    }
}
