package com.quavolix.wukong.pagetrack.exposure;

import com.quavolix.wukong.exposure.PageManager;

/**
 * The registry of tracked, paused and blocked pages and their view entries, under the name the page
 * tracker uses: it is com.quavolix.wukong.exposure.PageManager.
 */
public class ExposureManager {

    public static PageManager getInstance() {
        return PageManager.getInstance();
    }
}
