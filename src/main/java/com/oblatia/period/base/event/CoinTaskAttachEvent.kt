package com.oblatia.period.base.event

/**
 * Posted when a coin task of the given key finishes its float view's run.
 */
class CoinTaskAttachEvent {
    var taskKey: String? = null
}
