/*
 * Stand-in for the JPush push service's client (cn.jpush.android.api), which no registry here
 * serves: the keys under which a notification's title and text reach the app's screen.
 */
package cn.jpush.android.api;

/**
 * Only these two keys exist here; the JPush client's methods, such as init, are absent.
 */
public class JPushInterface {
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
}
