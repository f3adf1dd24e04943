/*
 * Posts and clears one status-bar notification for an Activity, but only when the app is not in
 * the foreground. Call setActivity first: every system service lookup goes through that Activity,
 * and without it each method's NullPointerException is caught and printed. showNotification checks
 * process importance through isAppOnBackground and forwards to showNotification_rl. That method
 * sets a flag once the notification is up, so cancelNotification clears it once and does nothing
 * when nothing was posted.
 */
package com.galvifen.cupad.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galvifen.cupad.R;

import java.util.List;

public class NotificationExtend {
    private Activity context = null;
    private final String TAG = "info";
    /**
     * True between a successful post and the next cancel; only this instance's calls change it.
     */
    private boolean flag = false;

    public void setActivity(Activity _context) {
        context = _context;
    }

    public boolean ifHasSetActivity() {
        return context != null ? true : false;
    }

    public void showNotification(CharSequence incontentText) {
        try {
            if (!isAppOnBackground()) {
                Log.e(TAG, "-----Foreground---");
            } else {
                Log.e(TAG, "-----Background---");
                showNotification_rl(incontentText);
            }
        } catch (Exception ex) {
            System.out.println("showNotification:" + ex.toString());
        }
    }

    public void showNotification_rl(CharSequence incontentText) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Log.e(TAG, "");
            CharSequence contentTitle = "CloudCUP";//通知栏标题
            CharSequence contentText = incontentText;//通知栏内容
            // Targets the Activity's own class with MAIN and LAUNCHER, the same shape as a
            // launcher tap, so a tap behaves like opening the app from the home screen.
            Intent notificationIntent = new Intent(context, context.getClass());//点击该通知后要跳转的Activity
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // FLAG_UPDATE_CURRENT refreshes the stored PendingIntent for request code 0 instead of
            // keeping an older one.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new Notification.Builder(context)
                    .setAutoCancel(true)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.mipmap.icon)
                    .setWhen(System.currentTimeMillis()).build();

            // FLAG_ONGOING_EVENT keeps the user from swiping the notification away, so
            // cancelNotification or a tap is what removes it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            // The tag "info" and id 5 together identify this notification, and cancelNotification
            // must pass the same pair.
            notificationManager.notify(TAG, 5, notification);
            flag = true;
        } catch (Exception ex) {
            System.out.println("showNotification_rl:" + ex.toString());
        }
    }

    public void cancelNotification() {
        try {
            if (flag) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(TAG, 5);
                flag = false;
            }
        } catch (Exception ex) {
            System.out.println("cancelNotification:" + ex.toString());
        }
    }

    /**
     * Returns true only when it finds a process named after the package whose importance is not
     * IMPORTANCE_FOREGROUND. A null list, no matching process or an exception all give false,
     * which showNotification treats as foreground, so it posts nothing.
     */
    public boolean isAppOnBackground() {
        boolean isAppOnBackground = false;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            String packageName = context.getPackageName();
            if (appProcesses != null && packageName != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    // any importance other than foreground means the app is in the background
                    if (appProcess.processName.equals(packageName) && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isAppOnBackground = true;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("isAppOnBackground:" + ex.toString());
        }
        return isAppOnBackground;
    }
}
