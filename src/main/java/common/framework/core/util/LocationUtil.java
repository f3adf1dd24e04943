/*
 * Checks whether the system has a location provider switched on.
 */
package common.framework.core.util;

import android.content.Context;
import android.location.LocationManager;

public class LocationUtil {
    /** Whether GPS or network location is switched on; a Bluetooth scan needs one of them. */
    public static boolean isLocationEnabled(Context context) {
        // If no LocationManager is available, location counts as off.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
