package com.oblatia.framework.ui.webview.webmodule;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Offline templates set on this device (a template's url rule, its source and code-push key),
 * which win over the configured ones of the same rule. The list is read again after a change.
 */
public class WebModuleSetting {
    private static final List<WebModuleLocalSettingData> settings = new ArrayList<>();
    private static boolean hasChange;

    public static class WebModuleLocalSettingData {
        public String reg;
        public String src;
        public String appKey;
    }

    public static synchronized List<WebModuleLocalSettingData> getWebModuleLocalSettingData(Context context) {
        return new ArrayList<>(settings);
    }

    public static synchronized void setHasChange(boolean change) {
        hasChange = change;
    }
}
