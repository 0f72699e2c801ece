/*
 * Holds a baby id, an optional JSON payload and a path for an event.
 */
package com.quavolix.calendar.event

import com.alibaba.fastjson.JSONObject

class BabyEventInfo(val commonBabyId: Long, data: JSONObject?, val path: String) {
    val data: JSONObject?

    init {
        this.data = data
    }
}
