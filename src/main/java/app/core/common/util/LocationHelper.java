/*
 * Finds the phone's coordinates through one shared LocationManager. getInstance builds the helper
 * once, from the application context. setLocationCallback then answers at once from a cached fix,
 * or later from a one-off update. Only the first enabled provider is consulted, network before
 * GPS. With no provider enabled, or without location permission, the callback gets
 * onLocationError.
 */
package app.core.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

/**
 * The phone's position for the weather: the last known fix of the network or GPS provider, else
 * the next one.
 */
public class LocationHelper {

    /**
     * Receives the result; onLocation may come synchronously inside setLocationCallback or later
     * on the main thread.
     */
    public interface LocationCallback {
        void onLocation(double lat, double lon);

        void onLocationError();
    }

    private static LocationHelper instance;
    private final LocationManager manager;

    private LocationHelper(Context context) {
        // The application context is taken so the singleton holds on to no page.
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Synchronized so concurrent first calls build only one instance; the context passed on later
     * calls is ignored.
     */
    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    /** Asks for the position; the callback gets it, or an error when none can be had. */
    @SuppressLint("MissingPermission")
    public void setLocationCallback(LocationCallback callback) {
        try {
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (!manager.isProviderEnabled(provider)) {
                    continue;
                }
                // A cached fix answers at once, with no new request.
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    callback.onLocation(last.getLatitude(), last.getLongitude());
                } else {
                    // With no cached fix, one update is asked for and delivered on the main
                    // looper, so onLocation arrives later.
                    manager.requestSingleUpdate(provider, location -> callback.onLocation(location.getLatitude(), location.getLongitude()), Looper.getMainLooper());
                }
                // Returning here means GPS is never tried while the network provider is enabled,
                // even when that provider has no fix.
                return;
            }
            callback.onLocationError();
        } catch (SecurityException e) {
            callback.onLocationError();
        }
    }
}
