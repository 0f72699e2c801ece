package com.oblatia.framework.em;

import com.oblatia.framework.enterprise.EnterpriseManager;

/**
 * The enterprise-account flag ("is-em") under the name V2Interceptor uses: EnterpriseManager's.
 */
public class EmCallbackProvider {
    public static EnterpriseManager getInstance() {
        return EnterpriseManager.getInstance();
    }
}
