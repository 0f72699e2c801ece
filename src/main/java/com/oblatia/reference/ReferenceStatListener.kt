package com.oblatia.reference

import com.quavolix.wukong.analytics.entity.AnalyticsEntity
import com.quavolix.wukong.pagetrack.listener.ExposureListener
import com.oblatia.yunqi.base.bi.BiHelper

/**
 * @Description: 参考文献曝光上报
 */
class ReferenceStatListener(private val publicType: String?) : ExposureListener {

    /**
     * Reports each exposure, tagged with the section title; a hide (isExposured false) is not
     * reported, and the per-view eventName is not used.
     */
    override fun onExposure(isExposured: Boolean, eventName: String?, entity: AnalyticsEntity?) {
        if (!isExposured) return
        BiHelper.reportEvent("yy_ckwx", BiHelper.ACTION_EXPOSURE, "public_type", publicType)
    }

    override fun isIntercepted(eventName: String?, entity: AnalyticsEntity?): Boolean {
        return false
    }
}
