package com.oblatia.app.common.experiment;

import android.content.Context;

import com.oblatia.app.common.abtest.AbTestManager;
import com.oblatia.app.common.abtest.bean.ABTestBean;

/**
 * An experiment's alias under the name the web protocols ask: AbTestManager's.
 */
public class ABTestHelper {
    public static ABTestBean.ABTestAlias getAlias(Context context, String key) {
        return AbTestManager.getAlias(context, key);
    }
}
