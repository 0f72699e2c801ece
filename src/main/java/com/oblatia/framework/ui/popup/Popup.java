/*
 * A business popup step that PopupManager shows in sequence.
 */
package com.oblatia.framework.ui.popup;

public interface Popup {

    String getName();

    PopupConfig getConfig();

    long getDelay();

    void show(PopupResult result, PopupCallback callback);

}
