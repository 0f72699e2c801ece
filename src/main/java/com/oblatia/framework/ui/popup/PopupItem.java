/*
 * Pairs a registration name with its popup in PopupManager's list.
 */
package com.oblatia.framework.ui.popup;

public class PopupItem {

    public String name;
    public Popup popup;

}
