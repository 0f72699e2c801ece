/*
 * A lazily created singleton that stores, in its own preference file, whether the app should apply
 * its bundled custom font.
 */
package app.common.util;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.preferences.PreferenceStore;

/**
 * 字体设置
 */
public class FontPrefs {
    private String PREFS_NAME = "oblatia_font_data_sp";
    private PreferenceStore prefs;

    public static FontPrefs getInstance() {
        return FontPrefsHolder.instance;
    }

    /**
     * The holder class loads on the first getInstance call, so the preference store is opened only
     * then.
     */
    private static class FontPrefsHolder {
        private static FontPrefs instance = new FontPrefs();
    }

    private FontPrefs() {
        prefs = new PreferenceStore(AppContextHolder.getContext(), PREFS_NAME, false);
    }

    /**
     * 是否使用自定义字体，默认true
     */
    public boolean isUseCustomFont() {
        // An unset key reads as true, so custom fonts stay on until false is stored; FontUtil.init
        // checks this flag before loading anything.
        return prefs.getBoolean("is_user_quavolix_font", true);
    }

    public void setUseCustomFont(boolean useCustomFont) {
        prefs.putBoolean("is_user_quavolix_font", useCustomFont);
    }
}
