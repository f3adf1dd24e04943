/*
 * Collects thin wrappers over AppUtil and a few local helpers: a user name pattern, xUtils request
 * builders with the app's headers, an area code list, and small date and byte helpers. The token
 * form of getParams builds on the base request, so every request carries the same headers.
 */
package com.galvifen.cupad.utils;

import android.content.Context;

import org.xutils.http.RequestParams;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

import lib.app.common.util.AppUtil;

/**
 * The older screens' helpers: account checks, request parameters, dates and keys.
 */
public class Util {
    /** The older screens' preferences file: the app's own. */
    public static final String APP_MAIN = AppUtil.PREF_NAME;
    /**
     * The preference key for the saved area code.
     */
    public static final String COUNTRY_CODE = "countryCode";
    /** 3DES keys: the user ids the backend sends, and the login password. */
    public static final String APP_KEY = "cupad-user-id-key-000001";
    public static final String APP_LOGIN_KEY = "cupad-login-key-00000001";
    public static final String DEFAULT_DEV_NAME = AppUtil.BIND_NAME;
    public static final String ABOUT_COMPANY = "https://www.example.com";

    /**
     * Compiled once and shared by every call.
     */
    private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z][A-Za-z0-9_]{3,19}$");

    public static boolean isNullOrEmpty(String text) {
        return AppUtil.isEmpty(text);
    }

    /** A user name: a letter, then 3 to 19 letters, digits or underscores. */
    public static boolean checkUserName(String text) {
        // Null gives false rather than throwing. The whole text must match, so it is 4 to 20
        // characters in all: "a_b1" passes, while "1abc" and "abc" fail.
        return text != null && USER_NAME.matcher(text).matches();
    }

    public static boolean checkMobile(String text) {
        return AppUtil.isPhone(text);
    }

    public static boolean checkEmail(String text) {
        return AppUtil.isEmail(text);
    }

    public static boolean checkPwd(String text) {
        return AppUtil.isPassword(text);
    }

    public static boolean isZh(Context context) {
        return AppUtil.isChinese(context);
    }

    public static String getLanguage(Context context) {
        return AppUtil.getLanguage(context);
    }

    /** A request to the backend, with the app's headers. */
    public static RequestParams getMParams(Context context, String url) {
        RequestParams params = new RequestParams(url);
        params.addHeader("pk", "1#1");
        params.addHeader("ak", "10#" + AppUtil.getAppVersion(context));
        params.addHeader("language", getLanguage(context));
        return params;
    }

    public static RequestParams getParams(Context context, String url) {
        return getMParams(context, url);
    }

    /** A request in the session of the token. */
    public static RequestParams getParams(Context context, String url, String token) {
        // The token goes both into the "tk" header and into a "token" body field.
        RequestParams params = getMParams(context, url);
        params.addHeader("tk", token);
        params.addBodyParameter("token", token);
        return params;
    }

    /** The area codes to pick from, "code-name", the saved one first. */
    public static String[] getCountryCode(String saved, Context context) {
        // Country names are Java's display names in the phone's locale.
        String[] codes = {"86-" + Locale.CHINA.getDisplayCountry(), "44-" + Locale.UK.getDisplayCountry(),
                "33-" + Locale.FRANCE.getDisplayCountry(), "1-" + Locale.US.getDisplayCountry()};
        // The loop starts at 1 because the first entry is already in front. For saved "33", i=2
        // matches, entries 0 and 1 shift right and France comes first, giving 33, 86, 44, 1. A
        // code that matches none, or null, leaves the order as it is.
        for (int i = 1; i < codes.length; i++) {
            if (codes[i].startsWith(saved + "-")) {
                String first = codes[i];
                System.arraycopy(codes, 0, codes, 1, i);
                codes[0] = first;
            }
        }
        return codes;
    }

    /**
     * The month is zero-based as in Calendar, so 0 is January. clear() first drops the current
     * time's fields and milliseconds, so equal inputs give equal results.
     */
    public static long get_Millis_from_input_time_data(int year, int month, int day, int hour, int minute, int second) {
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(year, month, day, hour, minute, second);
        return time.getTimeInMillis();
    }

    /** The start of today in milliseconds. */
    public static long todayPreMill() {
        return AppUtil.getTodayStartMillis();
    }

    public static long todayMill() {
        // The same value as todayPreMill.
        return todayPreMill();
    }

    public static String getLastMonth(String month, int years, int months, int days) {
        return AppUtil.addDate(month, years, months, days);
    }

    public static int getDaysByYearMonth(String month) {
        return AppUtil.getDaysInMonth(month);
    }

    /** High byte first: 0x1234 gives {0x12, 0x34}. */
    public static byte[] shortToByteArray(short value) {
        // The cast keeps the low 8 bits, so a negative value gives two's-complement bytes: -2
        // gives {0xFF, 0xFE}.
        return new byte[]{(byte) (value >> 8), (byte) value};
    }
}
