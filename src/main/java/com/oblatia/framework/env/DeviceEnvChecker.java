package com.oblatia.framework.env;

import com.oblatia.framework.enterprise.EnterpriseManager;

/**
 * The enterprise-account flag ("is-em") under the name the web protocols use: EnterpriseManager's.
 */
public class DeviceEnvChecker {
    public static EnterpriseManager getInstance() {
        return EnterpriseManager.getInstance();
    }
}
