/*
 * Forwards each startup APM event, even a null one, unchanged to the shared ApmManager instance.
 */
package com.oblatia.framework.ui.listener

import com.oblatia.common.apm.ApmManager
import com.oblatia.common.new_apm.db.ApmBean

class StartupReporter {
    /**
     * 上报APM事件
     * @param bean ApmBean
     */
    fun report(bean: ApmBean?) {
        ApmManager.getInstance().onEvent(bean)
    }
}
