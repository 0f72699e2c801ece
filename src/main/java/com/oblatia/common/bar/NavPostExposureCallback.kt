/*
 * Forwards each exposure to NavBarStatistics.reportPlant with the position fixed at construction.
 * It never intercepts, because interceptExposure always returns false.
 */
package com.oblatia.common.bar

import com.quavolix.wukong.analytics.entity.AnalyticsEntity
import com.quavolix.wukong.pagetrack.listener.ExposureListener

class NavPostExposureCallback(private val position: Int) : ExposureListener {
    override fun onExposure(ishasSendedBySkin: Boolean, eventname: String, entity: AnalyticsEntity) {
        NavBarStatistics.reportPlant(position)
    }

    override fun interceptExposure(eventname: String, entity: AnalyticsEntity): Boolean {
        return false
    }
}
