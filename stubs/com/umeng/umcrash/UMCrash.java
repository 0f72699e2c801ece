package com.umeng.umcrash;

import android.os.Bundle;

/**
 * Stand-in for Umeng's crash reporter UMCrash (not served by any registry). Crash reporting is an
 * outside service that is not reachable here: the config is accepted and nothing is collected.
 */
public class UMCrash {
    public static void initConfig(Bundle bundle) {
    }
}
