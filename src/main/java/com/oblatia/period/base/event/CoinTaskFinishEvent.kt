package com.oblatia.period.base.event

/**
 * Posted when the coin task of the given key has been reported finished.
 */
class CoinTaskFinishEvent {
    var taskKey: String? = null
    var isTaskFinish: Boolean = false
}
