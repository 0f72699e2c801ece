package app.community.proxy;

import com.oblatia.common.apm.ApmManager;
import com.oblatia.common.new_apm.model.ErrorType;
import com.oblatia.common.new_apm.model.ModuleName;

/**
 * The community's way into APM error tracing.
 */
public class CommunityApmReporter {

    /**
     * Records a traced error of the community on the given page.
     */
    public static void reportError(String page, String message, String detail, ErrorType type) {
        ApmManager.getInstance().onTraceError(page, ModuleName.OTHER, type, message, detail);
    }
}
