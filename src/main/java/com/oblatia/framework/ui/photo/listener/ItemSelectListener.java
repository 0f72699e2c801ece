package com.oblatia.framework.ui.photo.listener;

/**
 * A menu item was picked: its index (-1 for the cancel button) and title.
 */
public interface ItemSelectListener {
    void onItemSelected(int index, String title);
}
