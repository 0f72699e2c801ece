// Stand-in for the logging switch of danikula AndroidVideoCache (not served), under the short name
// the code calls: d(true) lets the caching proxy log its failures.
package com.danikula.videocache;

public class l {
    static volatile boolean debug;

    public static void d(boolean on) {
        debug = on;
    }
}
