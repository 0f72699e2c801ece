/*
 * Config type returned by Popup.getConfig; it has no fields.
 */
package com.oblatia.framework.ui.popup;

public class PopupConfig {
}
