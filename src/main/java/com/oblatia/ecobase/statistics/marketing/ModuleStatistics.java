package com.oblatia.ecobase.statistics.marketing;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * The module a shop page was entered from: a page leaves its module parameters here when the
 * user goes on (or the web page names the entrance), and the next page takes them as its own.
 */
public class ModuleStatistics {

    private static final ModuleStatistics INSTANCE = new ModuleStatistics();
    private final Map<String, Object> moduleParams = new HashMap<>();

    public static ModuleStatistics getInstance() {
        return INSTANCE;
    }

    /** The live map of the waiting module parameters. */
    public Map<String, Object> getModuleParams() {
        return moduleParams;
    }

    public void putModuleParams(Map<String, Object> params) {
        moduleParams.clear();
        if (params != null) {
            moduleParams.putAll(params);
        }
    }

    public void setCurrentParams(Map<String, Object> params) {
        putModuleParams(params);
    }

    /** The entrance the web page names for the page it opens. */
    public void setEntranceSource(Map<String, Object> entrance) {
        if (entrance != null) {
            moduleParams.putAll(entrance);
        }
    }

    /** Whether the page the intent opened came from a module (module parameters are waiting). */
    public boolean isFromModule(Intent intent) {
        return !moduleParams.isEmpty();
    }

    public boolean hasModuleParams(Intent intent) {
        return isFromModule(intent);
    }
}
