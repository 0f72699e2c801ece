// Stand-in for the logging switch and log calls of danikula AndroidVideoCache (not served), under
// the short names the code calls: d(true) lets the caching proxy log its failures; b and c write a
// debug and an info line (SchemaJumpUtil logs its jump checks through them) while logging is on.
package com.danikula.videocache;

import android.util.Log;

public class l {
    static volatile boolean debug;

    public static void d(boolean on) {
        debug = on;
    }

    public static void b(String tag, String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }

    public static void c(String tag, String message) {
        if (debug) {
            Log.i(tag, message);
        }
    }
}
