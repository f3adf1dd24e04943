/*
 * Thin accessors over one private SharedPreferences file, plus the account's contact details,
 * which go through DeviceDao into the local user record rather than into preferences. Every getter
 * reads straight from preferences, so a value written through any alias is seen by all the
 * matching getters at once. Writes use apply, which updates the in-memory preferences immediately
 * and the file later. saveUserInfo fills the session entries that getUserId, getToken and
 * getUserInfo read; the loggedIn flag is separate and only setLoggedIn changes it. getSavedDevice
 * and saveContact also depend on the database.
 */
package lib.app.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;

import com.galvifen.cupad.bean.DeviceInfo;
import com.galvifen.cupad.bean.LocalUserInfo;
import com.galvifen.cupad.bean.UserInfoBean;

/**
 * What the app keeps between starts in its preferences: the session (user id, token, the login
 * answer), the saved account, the policy consent, the login mode, the area code, the location and
 * the last cup; and the account's contact in its local record. Names that mean the same thing read and write the same entry.
 */
public class DeviceUtil {

    /**
     * Every call opens the same file, named by AppUtil.PREF_NAME, in private mode.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(AppUtil.PREF_NAME, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        // Missing entries read as an empty string, so callers test isEmpty rather than null.
        return prefs(context).getString(key, "");
    }

    private static void put(Context context, String key, String value) {
        // apply writes to disk asynchronously; a read right afterwards already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    // ---- session ----

    public static String getUserId(Context context) {
        return get(context, "userId");
    }

    public static void setUserId(Context context, String userId) {
        put(context, "userId", userId);
    }

    public static String getToken(Context context) {
        return get(context, "tk");
    }

    public static String getLoginToken(Context context) {
        return getToken(context);
    }

    public static void setToken(Context context, String token) {
        put(context, "tk", token);
    }

    public static void saveToken(Context context, String token) {
        setToken(context, token);
    }

    /** Keeps the login answer: the user id and token become the session. */
    public static void saveUserInfo(Context context, UserInfoBean.ResultBean user) {
        // One edit, so all four entries land together; userId and tk are the same keys the session
        // getters read.
        prefs(context).edit()
                .putString("userId", user.getUserId())
                .putString("tk", user.getTk())
                .putString("userType", user.getUserType())
                .putString("nickName", user.getNickName())
                .apply();
    }

    public static UserInfoBean.ResultBean getUserInfo(Context context) {
        // Only the four entries saved by saveUserInfo come back; the other two fields are always
        // empty strings.
        return new UserInfoBean.ResultBean(getToken(context), getUserId(context), get(context, "userType"),
                "", get(context, "nickName"), "");
    }

    public static UserInfoBean.ResultBean getLoginUser(Context context) {
        return getUserInfo(context);
    }

    public static boolean isLoggedIn(Context context) {
        // Defaults to false; saveUserInfo does not set it, only setLoggedIn does.
        return prefs(context).getBoolean("loggedIn", false);
    }

    public static void setLoggedIn(Context context, boolean loggedIn) {
        prefs(context).edit().putBoolean("loggedIn", loggedIn).apply();
    }

    // ---- saved account: {remember ("1") or not ("0"), name, password} ----

    public static void saveLoginInfo(Context context, String remember, String name, String password) {
        prefs(context).edit().putString("loginRemember", remember).putString("loginName", name)
                .putString("loginPwd", password).apply();
    }

    public static void saveLoginCredentials(Context context, String remember, String name, String password) {
        saveLoginInfo(context, remember, name, password);
    }

    public static void saveAccount(Context context, String remember, String name, String password) {
        saveLoginInfo(context, remember, name, password);
    }

    public static String[] getLoginInfo(Context context) {
        // The remember flag reads "0" until saved; name and password read empty.
        return new String[]{prefs(context).getString("loginRemember", "0"), get(context, "loginName"), get(context, "loginPwd")};
    }

    public static String[] getAccountInfo(Context context) {
        return getLoginInfo(context);
    }

    public static void saveLastUserName(Context context, String name) {
        put(context, "lastUserName", name);
    }

    public static void saveLastExitTime(Context context, String time) {
        put(context, "lastExitTime", time);
    }

    // ---- the account's contact, kept in its local record (DeviceDao), where the account screen reads it ----

    public static void saveMobile(Context context, String mobile) {
        // An empty area code and a null e-mail mean only the phone changes.
        saveContact(context, "", mobile, null);
    }

    public static void saveEmail(Context context, String email) {
        saveContact(context, "", null, email);
    }

    /** A null phone or e-mail, or an empty area code, stays as it is. */
    public static void saveContact(Context context, String countryCode, String mobile, String email) {
        // Looks up the record for the current session's user id; when there is no such record
        // nothing is saved and no record is created.
        LocalUserInfo user = DeviceDao.loadUserInfo(getUserId(context));
        if (user == null) {
            return;
        }
        if (!countryCode.isEmpty()) user.setCountryCode(countryCode);
        if (mobile != null) user.setPhone(mobile);
        if (email != null) user.setEmail(email);
        // The loaded record carries its id, so save replaces that row.
        DeviceDao.save(user);
    }

    // ---- consent and login mode ----

    public static boolean isPolicyAgreed(Context context) {
        return prefs(context).getBoolean("policyAgreed", false);
    }

    public static void setPolicyAgreed(Context context, boolean agreed) {
        prefs(context).edit().putBoolean("policyAgreed", agreed).apply();
    }

    public static void setPrivacyAgreed(Context context, boolean agreed) {
        setPolicyAgreed(context, agreed);
    }

    public static void setPrivacyDisagreed(Context context, boolean disagreed) {
        // A separate entry from policyAgreed; setting one does not change the other.
        prefs(context).edit().putBoolean("privacyDisagreed", disagreed).apply();
    }

    /**
     * The login mode: {0} whether the user is still to be asked how to use the app (true until
     * answered), {1} whether the app is used with an account.
     */
    public static boolean[] getLoginState(Context context) {
        SharedPreferences prefs = prefs(context);
        // On a fresh install this gives {true, false}.
        return new boolean[]{prefs.getBoolean("askLoginMode", true), prefs.getBoolean("accountMode", false)};
    }

    public static void setLoginMode(Context context, boolean askLoginMode, boolean accountMode) {
        // Both flags are written in one edit.
        prefs(context).edit().putBoolean("askLoginMode", askLoginMode).putBoolean("accountMode", accountMode).apply();
    }

    /**
     * These four names return the same login-mode array as getLoginState.
     */
    public static boolean[] getStates(Context context) {
        return getLoginState(context);
    }

    public static boolean[] getPermissionFlags(Context context) {
        return getLoginState(context);
    }

    public static boolean[] getFeatureFlags(Context context) {
        return getLoginState(context);
    }

    public static boolean[] getAccessFlags(Context context) {
        return getLoginState(context);
    }

    // ---- area code and location ----

    public static String getCountryCode(Context context) {
        // Reads "86" until a code is saved.
        return prefs(context).getString("countryCode", "86");
    }

    public static String getAreaCode(Context context) {
        return getCountryCode(context);
    }

    public static void saveCountryCode(Context context, String code) {
        put(context, "countryCode", code);
    }

    public static void saveLocation(Context context, String lon, String lat) {
        // Longitude and latitude are kept as the given strings, in one edit.
        prefs(context).edit().putString("lon", lon).putString("lat", lat).apply();
    }

    /** {longitude, latitude}, empty until a location is saved. */
    public static String[] getLocation(Context context) {
        return new String[]{get(context, "lon"), get(context, "lat")};
    }

    // ---- last cup ----

    public static void saveDeviceInfo(Context context, String name, String mac) {
        // Name and MAC are written in one edit, so they change together.
        prefs(context).edit().putString("deviceName", name).putString("deviceMac", mac).apply();
    }

    public static void saveDevice(Context context, String name, String mac) {
        saveDeviceInfo(context, name, mac);
    }

    /** {name, MAC} of the last cup. */
    public static String[] getLastDevice(Context context) {
        return new String[]{get(context, "deviceName"), get(context, "deviceMac")};
    }

    public static String getLastMac(Context context) {
        return get(context, "deviceMac");
    }

    public static String getDeviceMac(Context context) {
        return getLastMac(context);
    }

    /** The last cup as "name#type#MAC", the type from its stored record; empty when there is none. */
    public static String getSavedDevice(Context context) {
        // With no saved MAC, the database is not queried.
        String mac = getLastMac(context);
        if (mac.isEmpty()) {
            return "";
        }
        DeviceInfo device = DeviceDao.findByMac(mac);
        // E.g. name "Cup A" and a stored record whose type is T give "Cup A#T#MAC"; with no record
        // the middle is empty, as in "Cup A##MAC".
        return get(context, "deviceName") + "#" + (device == null ? "" : device.getType()) + "#" + mac;
    }

    /** A short buzz to confirm a swipe-menu action. */
    public static void performFeedback(Context context) {
        // A missing vibrator service is skipped; the buzz lasts 30 milliseconds.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(30);
        }
    }
}
