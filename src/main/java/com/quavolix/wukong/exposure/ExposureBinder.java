package com.quavolix.wukong.exposure;

/**
 * Unbinds a page (fragment or activity) from the exposure tracking: its view entries go.
 */
public class ExposureBinder {

    public static void unbind(Object page) {
        if (page != null) {
            PageManager.getInstance().getPageEntries().remove("" + page.hashCode());
        }
    }
}
