/*
 * Forwards each exposure of a non-null word to NavBarStatistics.reportSearchWords, which may still
 * drop it. A null word is ignored, and interceptExposure always returns false.
 */
package com.oblatia.common.bar

import com.quavolix.wukong.analytics.entity.AnalyticsEntity
import com.quavolix.wukong.pagetrack.listener.ExposureListener

class SearchWordExposureCallback(private val word: String?) : ExposureListener {

    override fun onExposure(ishasSendedBySkin: Boolean, eventname: String, entity: AnalyticsEntity) {
        if (word == null) return
        NavBarStatistics.reportSearchWords(word)
    }

    override fun interceptExposure(eventname: String, entity: AnalyticsEntity): Boolean {
        return false
    }
}
