package com.oblatia.yunqi.base.bi

import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.statistics.StatisticsManager

/**
 * BI reports through StatisticsManager. The action of an event is 1 for an exposure and 2 for a
 * click, as the app's other event reports send it.
 */
object BiHelper {
    const val ACTION_EXPOSE = 1
    const val ACTION_EXPOSURE = ACTION_EXPOSE
    const val ACTION_CLICK = 2

    private const val EVENT_PATH = "/event"

    /**
     * Sends the map to the BI path, each key as its string.
     */
    @JvmStatic
    fun report(path: String, params: Map<*, *>) {
        val map = HashMap<String, Any?>()
        params.forEach { (key, value) -> map[key.toString()] = value }
        StatisticsManager.getInstance(AppContextHolder.getContext()).report(path, map)
    }

    /**
     * Sends the event with its action to "/event", followed by the key/value pairs given in turn.
     * A last key without a value is dropped.
     */
    @JvmStatic
    fun reportEvent(event: String, action: Int, vararg keyValues: Any?) {
        val map = HashMap<String, Any?>()
        map["event"] = event
        map["action"] = action
        for (i in 0 until keyValues.size / 2) {
            map[keyValues[2 * i].toString()] = keyValues[2 * i + 1]
        }
        report(EVENT_PATH, map)
    }
}
