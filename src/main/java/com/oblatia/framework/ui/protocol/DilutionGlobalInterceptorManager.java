/*
 * Process-wide holder for one optional interceptor of Dilutions requests. It starts as null until
 * setInterceptor is called, and a later call replaces the earlier interceptor. The nested Holder
 * class creates the single instance on the first getInstance call.
 */
package com.oblatia.framework.ui.protocol;

import com.oblatia.dilutions.request.DilutionsRequest;

public class DilutionGlobalInterceptorManager {

    public static DilutionGlobalInterceptorManager getInstance() {
        return Holder.instance;
    }

    static class Holder {
        static DilutionGlobalInterceptorManager instance = new DilutionGlobalInterceptorManager();
    }

    public DilutionsGlobalInterceptor getInterceptor() {
        return interceptor;
    }

    public void setInterceptor(DilutionsGlobalInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    private DilutionsGlobalInterceptor interceptor;

    public interface DilutionsGlobalInterceptor {
        /**
         * @param request
         * @return true:拦截请求
         */
        boolean onIntercept(DilutionsRequest request);
    }


}
