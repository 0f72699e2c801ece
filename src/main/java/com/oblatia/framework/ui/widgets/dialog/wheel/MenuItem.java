package com.oblatia.framework.ui.widgets.dialog.wheel;

/**
 * The type Menu item.
 */
public class MenuItem {
    /**
     * The Title.
     */
    public String title;
    /**
     * The title under the name some screens set it; shown when title is not set.
     */
    public String text;
    /**
     * The Value.
     */
    public int value;
    /**
     * Whether clicking the item dismisses the dialog.
     */
    public boolean dismissOnClick = true;
    /**
     * Uses wrap-content height and the smaller text size.
     */
    public boolean highlighted = false;

    /**
     * A value of 0 means unset. The dialog then chooses color and size based on highlighted.
     */
    public int textColorRes;
    public int textSize;
}
