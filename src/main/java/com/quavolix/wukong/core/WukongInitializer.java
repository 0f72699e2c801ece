package com.quavolix.wukong.core;

import com.quavolix.wukong.pagetrack.PageManager;

/**
 * Starts the page and exposure tracking.
 */
public class WukongInitializer {

    public static void init() {
        PageManager.init();
    }
}
