// Stand-in for the in-house debug log package dev.log, which no registry serves: only the members
// the app calls.
package dev.log.util.debug;

import android.util.Log;

public class LogHelper {

    public static void log(String message) {
        Log.d("LogHelper", message);
    }
}
