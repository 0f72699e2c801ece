package com.quavolix.android.react.data;

import java.util.ArrayList;

/**
 * The mini-tool look of a React Native page, handed in as the "miniTool" JSON: its top bar and
 * whether the page is immersive ("1").
 */
public class MiniToolBean {
    public TopBar topBar;
    /** The entries of the "more" menu. */
    public ArrayList<String> more;
    public String immersive;

    public static class TopBar {
        public String toolTitle;
        public String titleColor;
        /** "1" for the light style. */
        public String style;
        public String backgroundColor;
        /** Icon of the home-screen shortcut the "more" menu creates. */
        public String shortcutIcon;
    }
}
