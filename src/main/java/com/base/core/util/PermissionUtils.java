/*
 * Maps each request code to its Android permission group and checks whether all of those
 * permissions are granted. hasPermission, isGranted and checkPermission are the same test under
 * three names. openAppSettings sends the user to this app's system settings page, where denied
 * permissions can be turned on by hand.
 */
package com.base.core.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * Runtime permissions by request code: 123 camera, 124 storage, 125 location (needed for the
 * Bluetooth scan).
 */
public class PermissionUtils {

    public interface Callbacks {
        void onGranted(int requestCode);
    }

    /**
     * Adapter for callers that prefer onResult: every onGranted is forwarded to it with the same
     * code.
     */
    public abstract static class PermissionCallback implements Callbacks {
        public abstract void onResult(int requestCode);

        @Override
        public void onGranted(int requestCode) {
            onResult(requestCode);
        }
    }

    public static String[] getPermissions(int requestCode) {
        switch (requestCode) {
            case 123:
                return new String[]{Manifest.permission.CAMERA};
            case 124:
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case 125:
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            // Any other code maps to no permissions, and hasPermissions then returns true.
            default:
                return new String[0];
        }
    }

    /**
     * All must be granted: the first missing one returns false, and an empty list returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermission(Context context, int requestCode) {
        return hasPermissions(context, getPermissions(requestCode));
    }

    public static boolean isGranted(Context context, int requestCode) {
        return hasPermission(context, requestCode);
    }

    public static boolean checkPermission(Context context, int requestCode) {
        return hasPermission(context, requestCode);
    }

    public static void openAppSettings(Activity activity) {
        // The package: URI selects this app's details screen rather than the general settings
        // list.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
