package com.oblatia.framework.ui.photo.view.listener;

/**
 * The picker's title bar: tapping the album name opens the album list (onArrowClick), the back
 * button leaves (onTitleClick).
 */
public interface PhotoTitleListener {
    void onTitleClick();

    void onArrowClick();
}
