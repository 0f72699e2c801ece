package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/**
 * The shopping bag plugin of a topic: its icon and the reminder over it.
 */
public class ShoppingPluginModel implements Serializable {
    public String button_icon;
    public Info info;

    public static class Info implements Serializable {
        /** 1 = the reminder text shows. */
        public int has_btn;
        public String btn_txt;
    }
}
