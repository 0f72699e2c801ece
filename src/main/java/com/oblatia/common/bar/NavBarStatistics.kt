/*
 * Reports navigation-bar events through two channels. StatisticsManager receives "/event" and
 * "/search-static", and BiHelper receives "/bi_homemodule". The two expose methods register
 * PageManager exposure tracking whose callbacks come back into reportPlant and reportSearchWords.
 * The private searchFlag is shared state: once setSearchFlag stores a nonzero value, every later
 * search-word report is dropped until it is set back to 0.
 */
package com.oblatia.common.bar

import android.app.Activity
import android.view.View

import com.quavolix.wukong.analytics.entity.QuavolixBiType
import com.quavolix.wukong.analytics.entity.PageContext
import com.quavolix.wukong.pagetrack.PageManager
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.statistics.StatisticsManager
import com.oblatia.segment.Host
import com.oblatia.segment.applyHost
import com.oblatia.yunqi.base.bi.BiHelper

import kotlin.jvm.JvmStatic

object NavBarStatistics {

    /**
     * Sends action 2 with the entrance source. Any exception from the reporting chain is printed
     * and swallowed.
     */
    @JvmStatic
    fun reportEntrance(source: Int){
        try {
            val map = HashMap<String, Any?>()
            map["action"] = 2
            map["event"] = "qsn_rk"
            map["entrance"] = source
            StatisticsManager.getInstance(AppContextHolder.getContext()).report("/event", map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun reportEvent(action: String?, event: String?) {
        try {
            val map = HashMap<String, Any?>()
            map["action"] = action
            map["event"] = event
            StatisticsManager.getInstance(AppContextHolder.getContext()).report("/event", map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports action 1 for a plant position and is reached from NavPostExposureCallback.
     * reportPlantAction sends the same map with action 2.
     */
    @JvmStatic
    fun reportPlant(position : Int) {
        val mapOne = HashMap<Any, Any>()
        mapOne["action"] = 1
        mapOne["plant"] = position
        reportBi(mapOne)
    }

    /**
     * Logs first, so suppressed calls still appear in the log. A single word equal to the fixed
     * literal is skipped, but that literal inside a longer list is still reported. The words array
     * is stored in the map as it is.
     */
    @JvmStatic
    fun reportSearchWords(vararg words: String) {
        SearchBarLogger.logDebug("searchSuggestKeyWordExpose words=${words.joinToString()}")
        if (words.size == 1 && words.first() =="搜知识、问答"){
            return
        }
        if (searchFlag != 0) {
            return
        }

        val map = HashMap<String, Any?>()
        try {
            map["func"] = 22 //功能ID
            map["pos_id"] = 10
            map["words_type"] = 1
            map["words"] = words

            StatisticsManager.getInstance(AppContextHolder.getContext()).report("/search-static", map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun reportBi(map : HashMap<Any,Any>) {
        BiHelper.report("/bi_homemodule",map)
    }

    fun reportPlantAction(position : Int) {
        val mapOne = HashMap<Any, Any>()
        mapOne["action"] = 2
        mapOne["plant"] = position
        reportBi(mapOne)
    }

    /**
     * The event name joins the index and title. For example, index 2 with title "Hot" gives
     * "nav_post_2_Hot", and a null title gives "nav_post_2_null". Unlike exposeRollText, this does
     * not set repeatable.
     */
    fun exposeNavPost(activity: Activity, view: View, title: String?, index: Int) {
        PageManager.trackExposure(
            view, PageContext.newBuilder().setActivity(activity)
                .setEventName("nav_post_${index}_$title")
                .setEnabled(true)
                .setExposureListener(NavPostExposureCallback(index)).build()
        )
    }

    /**
     * Marked repeatable, so each new exposure of the same text reports again through
     * SearchWordExposureCallback. That callback ignores null text.
     */
    fun exposeRollText(host: Host, view: View, text: String?) {
        PageManager.trackExposure(
            view, PageContext.newBuilder().applyHost(host)
                .setEventName("home_roll_text_$text")
                .setEnabled(true)
                .setRepeatable(true)
                .setBiType(QuavolixBiType.TYPE_EXPOSURE_REPEAT)
                .setExposureListener(SearchWordExposureCallback(text)).build()
        )
    }

    /**
     * The flag lives on this singleton, so it affects every caller of reportSearchWords.
     */
    fun setSearchFlag(searchFlag: Int) {
        this.searchFlag = searchFlag
    }

    private var searchFlag : Int = 0
}
