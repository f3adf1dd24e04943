/*
 * Shared constants, mutable app-wide state for the current cup, and static helpers. The helpers
 * validate input text, read the language and region from a context's locale, do date arithmetic
 * through DateUtil and Calendar, convert drink-record times, capture views and schedule repeating
 * service starts through AlarmManager. The static fields are plain globals that any class can read
 * or change, and none of them is synchronized.
 */
package lib.app.common.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import com.galvifen.cupad.base.BaseApp;
import com.galvifen.cupad.bean.DrinkRecord;

import lib.framework.common.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The app's shared values and small helpers: text checks, locale, dates, records and services.
 */
public class AppUtil {
    /** One preferences file under the three names the code uses. */
    public static final String PREF_NAME = "cupad";
    public static final String PREFS_NAME = PREF_NAME;
    public static final String prefsName = PREF_NAME;

    /** The name a cup is given when it is bound to this app, and when it is released. */
    public static final String BIND_NAME = "CUPAD";
    public static final String UNBIND_NAME = "UNBIND";
    /** Minutes between drink reminders when a cup has none set. */
    public static final int DEFAULT_SMOKE_TIME = 60;
    public static final String DEFAULT_TEXT = "--";
    public static final int defaultPlanValue = 2000;
    public static final int defaultDrinkTarget = 2000;
    public static String shopUrl = "";

    /** The index of the current cup in the stored list. */
    public static int currentDeviceIndex = 0;
    /** The current cup's daily target in ml (-1: none yet). */
    public static int drinkTarget = -1;
    /** The plan saved last in the drink settings, in ml (-1: none). */
    public static int drinkPlanVol = -1;
    /**
     * Null until assigned; supportsTemp treats null as a cup without temperature.
     */
    public static String deviceType;
    /** The name written to a cup that is removed from the list, which unbinds it. */
    public static String pendingDeviceName = UNBIND_NAME;

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Digits only, from 6 to 15 of them, so a leading "+" or any spaces or dashes make a number
     * fail.
     */
    private static final Pattern PHONE = Pattern.compile("^\\d{6,15}$");
    /**
     * \S excludes every kind of whitespace, tabs and line breaks as well as spaces.
     */
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,20}$");

    public static boolean isEmpty(String text) {
        // Trims first, so a string of only spaces counts as empty; isBlank and isEmptyString below
        // run the same check.
        return text == null || text.trim().isEmpty();
    }

    public static boolean isBlank(String text) {
        return isEmpty(text);
    }

    public static boolean isEmptyString(String text) {
        return isEmpty(text);
    }

    public static boolean isEmail(String text) {
        // Null is rejected before matching, and matches() needs the whole string to fit the
        // pattern.
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isPhone(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    public static boolean isPhoneNumber(String text) {
        return isPhone(text);
    }

    /** 6 to 20 characters, no spaces. */
    public static boolean isPassword(String text) {
        return text != null && PASSWORD.matcher(text).matches();
    }

    public static boolean isValidPassword(String text) {
        return isPassword(text);
    }

    private static Locale locale(Context context) {
        // Reads the locale from the given context's resources configuration, so the answer can
        // change with the context passed in.
        return context.getResources().getConfiguration().locale;
    }

    /** Simplified Chinese (mainland China). */
    public static boolean isChinese(Context context) {
        Locale locale = locale(context);
        // "zh" that is not traditional: zh_CN or plain zh is true, while zh_TW, zh_HK and zh_MO
        // are false.
        return "zh".equals(locale.getLanguage()) && !isTraditionalChinese(context);
    }

    public static boolean isChineseLanguage(Context context) {
        return isChinese(context);
    }

    public static boolean isChineseLocale(Context context) {
        return isChinese(context);
    }

    /**
     * Domestic here means simplified Chinese only; isOverseasRegion is its exact opposite, so
     * traditional Chinese counts as overseas.
     */
    public static boolean isDomesticLocale(Context context) {
        return isChinese(context);
    }

    public static boolean isOverseasRegion(Context context) {
        return !isChinese(context);
    }

    public static boolean isTraditionalChinese(Context context) {
        Locale locale = locale(context);
        String country = locale.getCountry();
        // Traditional is recognised by Taiwan, Hong Kong or Macau as country, or by the Hant
        // script; zh_SG with no script falls under simplified.
        return "zh".equals(locale.getLanguage())
                && ("TW".equals(country) || "HK".equals(country) || "MO".equals(country) || "Hant".equals(locale.getScript()));
    }

    public static boolean isFrench(Context context) {
        return "fr".equals(locale(context).getLanguage());
    }

    /** The language the backend answers in: zh, zh-TW, fr or en. */
    public static String getLanguage(Context context) {
        // isChinese already excludes traditional locales, so a traditional one reaches the zh-TW
        // check; every language other than Chinese and French gets en.
        if (isChinese(context)) return "zh";
        if (isTraditionalChinese(context)) return "zh-TW";
        if (isFrench(context)) return "fr";
        return "en";
    }

    /** The account (ID) row is offered once the user has logged in. */
    public static boolean isIdInfoEnabled(Context context) {
        // Depends only on DeviceUtil's login state; the context is passed on to it.
        return DeviceUtil.isLoggedIn(context);
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty version instead of an exception if the package lookup fails.
            return "";
        }
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The start of today (00:00 local time) in epoch milliseconds: records before it are past days'. */
    public static long getTodayStartMillis() {
        // Uses the default time zone, so the result moves with that zone and changes at local
        // midnight.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }

    public static String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getTimestamp() {
        return currentTimestamp();
    }

    /** A "yyyy-MM" (or "yyyy-MM-dd") date moved by the given years, months and days, in its own form. */
    public static String addDate(String date, int years, int months, int days) {
        // The length picks the format: "yyyy-MM" has exactly 7 characters, and anything longer is
        // read and written with days.
        String pattern = date.length() > 7 ? "yyyy-MM-dd" : "yyyy-MM";
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        Calendar calendar = Calendar.getInstance();
        // In month form the parse gives the first of the month, and the result drops the day
        // again, so days added here only matter once they cross into another month.
        calendar.setTimeInMillis(DateUtil.parseTime(date, pattern));
        // Years, then months, then days; Calendar clamps the day at each step, so the 31st moved
        // by one month lands on the last day of a shorter month.
        calendar.add(Calendar.YEAR, years);
        calendar.add(Calendar.MONTH, months);
        calendar.add(Calendar.DATE, days);
        return format.format(calendar.getTime());
    }

    /** The number of days of a "yyyy-MM" month. */
    public static int getDaysInMonth(String month) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateUtil.parseTime(month, "yyyy-MM"));
        // The actual maximum follows the calendar, so it gives 28 to 31 days and includes leap
        // Februaries.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** A "yyyy-MM-dd" date as month, day and weekday in the user's language. */
    public static String formatDate(Context context, String date) {
        long time = DateUtil.parseTime(date, "yyyy-MM-dd");
        // EEE gives the short weekday name in the context's locale, so the same date reads
        // differently in each language.
        return new SimpleDateFormat("MM-dd EEE", locale(context)).format(time);
    }

    /**
     * A cup's records between two times written as yyyyMMddHHmmss numbers (both included). The
     * records are stored with epoch milliseconds; the ones returned carry their time in the same
     * yyyyMMddHHmmss form.
     */
    public static List<DrinkRecord> queryRecords(String mac, long start, long end) {
        String pattern = "yyyyMMddHHmmss";
        long from = DateUtil.parseTime(String.valueOf(start), pattern);
        // The end bound counts to the last millisecond of its second: an end of 12:00:59 covers
        // records up to 12:00:59.999.
        long to = DateUtil.parseTime(String.valueOf(end), pattern) + 999;
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        List<DrinkRecord> records = new ArrayList<>();
        // The DAO is asked with millisecond bounds, and each match is copied into a new
        // DrinkRecord whose time is turned back into a yyyyMMddHHmmss number.
        for (DrinkRecord record : DeviceDao.findDrinkRecords(mac, from, to)) {
            // A 14-digit yyyyMMddHHmmss value fits easily in a long, so Long.parseLong cannot
            // overflow here.
            records.add(new DrinkRecord(record.getId(), record.getMac(), record.getType(), record.getValue(),
                    Long.parseLong(format.format(record.getTime()))));
        }
        return records;
    }

    public static List<DrinkRecord> queryDrinkRecords(String mac, long start, long end) {
        return queryRecords(mac, start, end);
    }

    /** The time (epoch milliseconds) of the newest record from the cup, as last saved. */
    public static long getLastRecordMillis() {
        // Stored under the key "smoketime"; 0 is returned until a time has been saved.
        return BaseApp.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong("smoketime", 0L);
    }

    /** Bit 0-7 first: 0x1234 gives {0x34, 0x12}. */
    public static byte[] shortToBytes(short value) {
        return new byte[]{(byte) (value & 0xFF), (byte) ((value >> 8) & 0xFF)};
    }

    /** Cups that measure the water temperature: the WP28 series after the WP2810. */
    public static boolean supportsTemp(String type) {
        // A prefix match, so every other type that begins with WP28 counts; null is false.
        return type != null && type.startsWith("WP28") && !"WP2810".equals(type);
    }

    public static boolean isEnabled(int flag) {
        // Only 1 means enabled; 0, 2 and negative values all count as off.
        return flag == 1;
    }

    /** The view as drawn, or null when it cannot be captured (no view, or not laid out yet). */
    public static Bitmap captureView(View view) {
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        // ARGB_8888 keeps full colour and transparency, at 4 bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view as it is at this moment into the bitmap's canvas.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static PendingIntent serviceIntent(Context context, Class<?> service, String action) {
        Intent intent = new Intent(context, service);
        intent.setAction(action);
        // Request code 0 with the same service class and action gives an equal PendingIntent,
        // which lets stopService find and cancel the alarm set by scheduleService;
        // FLAG_UPDATE_CURRENT reuses that one entry.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** Starts the service every given number of minutes, the first time one interval from now. */
    public static void scheduleService(Context context, int minutes, Class<?> service, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Minutes to milliseconds; 60 minutes is 3,600,000 ms, and the last factor is long so the
        // product is a long.
        long interval = minutes * 60 * 1000L;
        // ELAPSED_REALTIME counts from boot and does not wake the device, so an alarm due while it
        // sleeps fires once it wakes.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval, interval,
                serviceIntent(context, service, action));
    }

    public static void stopService(Context context, Class<?> service, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancels the alarm whose PendingIntent matches this service and action; calls with other
        // arguments leave it running.
        manager.cancel(serviceIntent(context, service, action));
    }
}
