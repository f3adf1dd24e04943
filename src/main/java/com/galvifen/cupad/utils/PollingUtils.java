/*
 * Passes the start and stop of a repeating service straight to AppUtil's scheduleService and
 * stopService, with the period in minutes forwarded unchanged.
 */
package com.galvifen.cupad.utils;

import android.content.Context;

import lib.app.common.util.AppUtil;

/**
 * Starts a service every given number of minutes, as AppUtil schedules the drink reminder.
 */
public class PollingUtils {
    public static void startPollingService(Context context, int minutes, Class<?> service, String action) {
        AppUtil.scheduleService(context, minutes, service, action);
    }

    public static void stopPollingService(Context context, Class<?> service, String action) {
        AppUtil.stopService(context, service, action);
    }
}
