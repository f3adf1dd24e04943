/*
 * A second name for NetworkUtil's connectivity check, with the same result.
 */
package com.pritarel.base.net;

import android.content.Context;

public class NetworkUtils {
    public static boolean isConnected(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
