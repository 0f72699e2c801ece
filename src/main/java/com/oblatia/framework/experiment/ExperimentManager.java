package com.oblatia.framework.experiment;

import com.oblatia.framework.abtest.ExpConfigManager;

/**
 * The experiments the user is in, under the name the HTTP protocol and the web protocols use:
 * ExpConfigManager's.
 */
public class ExperimentManager {
    public static ExpConfigManager getInstance() {
        return ExpConfigManager.getInstance();
    }
}
