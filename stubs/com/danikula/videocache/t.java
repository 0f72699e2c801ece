// Stand-in for the network switch of danikula AndroidVideoCache (not served), under the short
// names the code calls: e sets whether the network optimisation is on, c tells it.
package com.danikula.videocache;

public class t {
    private static volatile boolean netOpt;

    public static void e(boolean on) {
        netOpt = on;
    }

    public static boolean c() {
        return netOpt;
    }
}
