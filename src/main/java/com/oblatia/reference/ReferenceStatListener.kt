package com.oblatia.reference

import com.quavolix.wukong.analytics.entity.AnalyticsEntity
import com.quavolix.wukong.pagetrack.listener.ExposureListener
import com.oblatia.yunqi.base.bi.BiHelper

/**
 * @Description: 参考文献曝光上报
 */
class ReferenceStatListener(private val publicType: String?) : ExposureListener {

    /**
     * Reports on every callback regardless of isExposured, tagged with the section title; the
     * per-view eventName is not used.
     */
    override fun onExposure(isExposured: Boolean, eventName: String?, entity: AnalyticsEntity?) {
        BiHelper.reportEvent("yy_ckwx", BiHelper.ACTION_EXPOSURE, "public_type", publicType)
    }

    override fun isIntercepted(eventName: String?, entity: AnalyticsEntity?): Boolean {
        return false
    }
}
