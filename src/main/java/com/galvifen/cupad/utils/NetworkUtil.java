/*
 * Hands the connectivity check to the base library's NetworkUtil.
 */
package com.galvifen.cupad.utils;

import android.content.Context;

public class NetworkUtil {
    public static boolean isNetworkConnected(Context context) {
        return com.pritarel.base.net.NetworkUtil.isNetworkAvailable(context);
    }
}
