/*
 * Holds the parsed experiments; getBoolean and getInt read one group variable from vars, returning
 * the caller's default when vars is null or lacks the key.
 */
package com.oblatia.app.common.abtest.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The experiments a user is in: one alias per experiment key, with the group's variables.
 */
public class ABTestBean {
    public List<ABTestAlias> alias = new ArrayList<>();

    public static class ABTestAlias {
        public String exp_key;
        public String exp_id;
        public String group_id;
        public HashMap<String, Object> vars;

        public HashMap<String, Object> getVars() {
            return vars;
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            Object value = vars == null ? null : vars.get(key);
            if (value instanceof Boolean) {
                return (Boolean) value;
            }
            // A number counts as true unless its int part is zero, so 0.5 truncates to 0 and gives
            // false.
            if (value instanceof Number) {
                return ((Number) value).intValue() != 0;
            }
            // Other values go by their text: "true" in any letter case or "1" gives true, and
            // anything else, such as "yes", gives false.
            return value == null ? defaultValue : Boolean.parseBoolean(value.toString()) || "1".equals(value.toString());
        }

        public int getInt(String key, int defaultValue) {
            Object value = vars == null ? null : vars.get(key);
            if (value instanceof Number) {
                return ((Number) value).intValue();
            }
            // Text that is not a whole number, such as "3.5", falls back to the default.
            try {
                return value == null ? defaultValue : Integer.parseInt(value.toString());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }
}
