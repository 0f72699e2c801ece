/*
 * Lazily created singleton, guarded by a synchronized getter, whose isEnabled always returns
 * false, so every check on it takes the disabled path.
 */
package com.oblatia.framework.share.controller;

public class ShareSupport {

    private static ShareSupport instance;

    public static synchronized ShareSupport getInstance() {
        if (instance == null) {
            instance = new ShareSupport();
        }
        return instance;
    }

    public boolean isEnabled() {
        return false;
    }
}
