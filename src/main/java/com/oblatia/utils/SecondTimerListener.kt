/*
 * Receives SecondTimer events; only onTick is required, the other three default to empty.
 */
package com.oblatia.utils

interface SecondTimerListener {

    fun onTick(timer: SecondTimer, current: Int, total: Int)

    fun onStart(timer: SecondTimer) {}

    fun onPause(timer: SecondTimer) {}

    fun onStop(timer: SecondTimer) {}
}
