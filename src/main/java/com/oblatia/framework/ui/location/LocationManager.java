/*
 * Location manager that never looks up a location: locate calls the callback at once with zero
 * coordinates and empty province, city and address strings, and stop does nothing.
 */
package com.oblatia.framework.ui.location;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

@Deprecated
public class LocationManager {

    private final String managerName = "GaoDeLocationManager";
    private static LocationManager instance = null;
    private LocationCallback callback;

    public interface LocationCallback {
        public void onLocated(double latitude, double longitude, String province, String city, String address);
    }

    /**
     * Lazy and not synchronized, so concurrent first calls can create more than one instance.
     */
    public static LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    @SuppressLint({"SimpleDateFormat"})
    private String formatTime(long time) {
        // Month and day are not zero-padded, and hours use the 24-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
        return sdf.format(new Date(time));
    }

    public void locate(Context context, LocationCallback callback) {
        try {
            // A null callback is ignored; an exception thrown by the callback is printed and
            // swallowed.
            if (callback != null) {
                callback.onLocated(0.0D, 0.0D, "", "", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void stop() {
    }

}
