/*
 * Success checks for HTTP results that wrap a payload.
 */
package com.velmefen.seeyou.ui.support;

import com.oblatia.framework.http.LingganDataListWrapper;
import com.oblatia.framework.http.LingganDataWrapper;
import com.oblatia.sdk.common.http.HttpResult;

public class HttpResultChecker {

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private HttpResultChecker() {

    }

    /**
     * An empty dataList still counts as success. Only a null list fails.
     */
    public static <T> boolean isListResultSuccess(HttpResult<LingganDataListWrapper<T>> result) {
        return result != null &&
                result.getResult() != null &&
                result.getResult().isSuccess() &&
                result.getResult().dataList != null;
    }

    /**
     * Needs non-null result, wrapper, success flag set and non-null data. If any of these is
     * missing, returns false without throwing.
     */
    public static <T> boolean isDataResultSuccess(HttpResult<LingganDataWrapper<T>> result) {
        return result != null &&
                result.getResult() != null &&
                result.getResult().isSuccess() &&
                result.getResult().data != null;
    }
}
