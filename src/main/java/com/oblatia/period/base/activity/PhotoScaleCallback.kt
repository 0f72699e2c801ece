/*
 * Receives image scale requests with a factor, offsets and an index, plus a request to animate
 * back to center.
 */
package com.oblatia.period.base.activity

interface PhotoScaleCallback {
    fun postScaleImage(scaleFactor: Float, dx: Float, dy: Float, index: Int)

    fun anim2CenterIfInitTransYModel()
}
