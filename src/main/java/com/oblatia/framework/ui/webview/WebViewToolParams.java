package com.oblatia.framework.ui.webview;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * How a mini-tool page (/web/miniTool) shows its top bar: full screen or not, the title and its
 * colour, the bar colour, the style of the more/close buttons (1 light icons on a dark bar), the
 * entries of the more menu, the shortcut icon and whether the keyboard closes.
 */
public class WebViewToolParams implements Serializable {
    public boolean isFullScreen;
    public String toolTitle;
    public int titleColor = Color.BLACK;
    public int toolBackgroundColor = Color.WHITE;
    public int toolRightButtonStyle;
    public ArrayList<String> mores;
    public String shortcutIcon;
    public String closeKeyboard;
}
