/*
 * Singleton front for ABTestManager. It forwards event reports, and before each init request it
 * resets CommonCache and passes the cache's timestamp to the request as its header value.
 */
package com.oblatia.framework.ui.abtest.controller;

import android.content.Context;

import com.oblatia.app.common.abtest.bean.ABTestPostBean;
import com.oblatia.app.common.support.CommonCache;
import com.oblatia.framework.ui.abtest.ABTestManager;
import com.oblatia.sdk.common.http.HttpResult;

import java.util.HashMap;

public class ABTestController {

    /**
     * Static and set only by the constructor, which runs once, so it holds the first caller's
     * context.
     */
    private static Context context;
    private static volatile ABTestController instance;
    private ABTestManager mABTestManager = null;

    private ABTestController(Context context) {
        this.context = context;
        mABTestManager = ABTestManager.getInstance(context);
    }

    public static ABTestController getInstance(Context context) {
        if (instance == null) {
            synchronized (ABTestController.class) {
                if (instance == null) {
                    instance = new ABTestController(context);
                }
            }
        }
        return instance;
    }

    public void postABTestData(ABTestPostBean mPostData) {
        mABTestManager.postABTestData(mPostData);
    }

    public HttpResult requestABTestInit(HashMap<String, String> requestBody) {
        // The reset runs before getTimestamp, so the header carries the timestamp that the cache
        // holds after the reset.
        CommonCache.getInstance(context).reset();
        return mABTestManager.handleABTestInit(CommonCache.getInstance(context).getTimestamp(), requestBody);
    }
}
