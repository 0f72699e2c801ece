package com.quavolix.wukong;

import com.oblatia.sdk.core.LogUtils;

/**
 * The funnel of pages a user goes through, told of each page as it is created. The funnel data
 * goes to the analytics service, which does not reach this app: the step is logged.
 */
public class FunnelDataManager {
    private static final FunnelDataManager instance = new FunnelDataManager();

    public static FunnelDataManager getInstance() {
        return instance;
    }

    public void onActivityCreate(String pageName) {
        LogUtils.d("FunnelDataManager", "funnel page: " + pageName);
    }
}
