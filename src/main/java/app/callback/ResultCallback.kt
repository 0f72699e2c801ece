/*
 * Single-method callback that receives a possibly null ResultData of any type.
 */
package app.callback

import com.oblatia.service.ResultData

fun interface ResultCallback {
    fun onResult(result: ResultData<*>?)
}
