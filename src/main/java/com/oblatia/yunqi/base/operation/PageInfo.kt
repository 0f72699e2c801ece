/*
 * Describes the page an operation slot belongs to. equals and toString use only the four
 * constructor values, not commonBabyId or dayRange.
 */
package com.oblatia.yunqi.base.operation

import androidx.annotation.Keep

@Keep
data class PageInfo(val page:String, val type: Int?, val range: String?, val module: String?) {
    var commonBabyId:Long = 0
    var dayRange:Int = -1
    override fun toString(): String {
        return "page=$page, type=$type, range=$range, module=$module"
    }
}
