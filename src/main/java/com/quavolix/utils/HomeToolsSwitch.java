/*
 * Stores boolean tool switches in a preference store named home_tools_switch_sp, which the
 * singleton's constructor opens once from the app-wide context. Keys join a fixed prefix with
 * three parts: setSwitch("scan", 1, 2, true) writes home_tools_switch_scan_1_2, and getSwitch and
 * hasSwitch rebuild the key the same way.
 */
package com.quavolix.utils;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.preferences.PreferenceStore;

public class HomeToolsSwitch {
    private PreferenceStore prefs;

    private static class SingletonHolder {
        private static HomeToolsSwitch INSTANCE = new HomeToolsSwitch();
    }

    public static HomeToolsSwitch getInstance() {
        return HomeToolsSwitch.SingletonHolder.INSTANCE;
    }

    private HomeToolsSwitch() {
        prefs = new PreferenceStore(AppContextHolder.getContext(), "home_tools_switch_sp", false);
    }

    public String[] getSwitchKeys(){
        return prefs.getAllKeys();
    }

    public boolean getSwitch(String func1, int func2, int func3, boolean def) {
        return prefs.getBoolean("home_tools_switch_" + func1 + "_" + func2 + "_" + func3, def);
    }

    /**
     * Takes a raw key, such as one returned by getSwitchKeys, and adds no prefix.
     */
    public boolean getSwitchByKey(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public boolean hasSwitch(String func1, int func2, int func3) {
        return prefs.contains(AppContextHolder.getContext(), "home_tools_switch_" + func1 + "_" + func2 + "_" + func3);
    }

    /**
     * 设置开关,即使key已存在,已存在的值也会被覆盖
     */
    public void setSwitch(String func1, int func2, int func3, boolean value) {
        prefs.putBoolean("home_tools_switch_" + func1 + "_" + func2 + "_" + func3, value);
    }
}
