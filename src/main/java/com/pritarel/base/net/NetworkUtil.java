/*
 * Reports connectivity from the system ConnectivityManager's active network.
 */
package com.pritarel.base.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    /**
     * True when the device has a network connection (or is connecting to one).
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager there is no network info either, and the answer is false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Connecting counts as available, so a network still coming up does not block the caller.
        return info != null && info.isConnectedOrConnecting();
    }
}
