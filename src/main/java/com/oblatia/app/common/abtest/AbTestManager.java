package com.oblatia.app.common.abtest;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.oblatia.app.common.abtest.bean.ABTestBean;

/**
 * The experiments the user is in, kept as the JSON of an ABTestBean under "abtest" in the
 * preferences "abtest".
 */
public class AbTestManager {
    private static final String PREFS_NAME = "abtest";

    /**
     * Keeps the experiments that the server's experiment answer gives (the JSON of an ABTestBean).
     */
    public static void save(Context context, String json) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(PREFS_NAME, json).apply();
    }

    public static ABTestBean.ABTestAlias getAbTestAlias(Context context, String key) {
        return getAlias(context, key);
    }

    /**
     * The alias of the experiment key, or null when the user is in no such experiment.
     */
    public static ABTestBean.ABTestAlias getAlias(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        String json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREFS_NAME, null);
        if (json == null) {
            return null;
        }
        try {
            ABTestBean bean = JSON.parseObject(json, ABTestBean.class);
            for (ABTestBean.ABTestAlias alias : bean.alias) {
                if (key.equals(alias.exp_key)) {
                    return alias;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
