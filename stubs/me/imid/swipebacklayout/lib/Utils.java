package me.imid.swipebacklayout.lib;

import android.app.Activity;

/**
 * Stand-in for the SwipeBackLayout library's window helpers (not served by any registry).
 */
public class Utils {
    /**
     * Turns the activity's window back from translucent; the stand-in never makes it translucent.
     */
    public static void b(Activity activity) {
    }
}
