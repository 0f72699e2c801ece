package com.oblatia.framework.ui.photo.view.listener;

/**
 * The picker's title bar was tapped to go back.
 */
public interface PhotoCallback {
    void onCallback();
}
