package com.oblatia.framework.ui.statusbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * What StatusBarManager applies to each page: whether it is on, the default bar colour, the colour
 * used where the system cannot show dark icons, per-page dark-icon flags (class name to flag),
 * colours by class-name pattern, and the pages that set their own bar.
 */
public class StatusBarConfig {
    boolean enabled;
    int statusBarColor;
    int flagColor;
    Map<String, Boolean> flagMap = new HashMap<>();
    Map<String, Integer> regMap = new TreeMap<>();
    List<String> whiteList = new ArrayList<>();

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final StatusBarConfig config = new StatusBarConfig();

        public Builder setEnabled(boolean enabled) {
            config.enabled = enabled;
            return this;
        }

        public Builder setStatusBarColor(int color) {
            config.statusBarColor = color;
            return this;
        }

        public Builder setFlagColor(int color) {
            config.flagColor = color;
            return this;
        }

        public Builder setFlagMap(Map<String, Boolean> flagMap) {
            if (flagMap != null) {
                config.flagMap = flagMap;
            }
            return this;
        }

        public Builder setRegMap(Map<String, Integer> regMap) {
            if (regMap != null) {
                config.regMap = regMap;
            }
            return this;
        }

        public Builder setWhiteList(List<String> whiteList) {
            if (whiteList != null) {
                config.whiteList = whiteList;
            }
            return this;
        }

        public StatusBarConfig build() {
            return config;
        }
    }
}
