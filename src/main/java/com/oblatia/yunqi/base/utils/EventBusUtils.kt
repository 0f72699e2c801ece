package com.oblatia.yunqi.base.utils

import org.greenrobot.eventbus.EventBus

object EventBusUtils {

    @JvmStatic
    fun register(subscriber: Any) {
        // EventBus throws when a subscriber is registered twice, so this check makes repeated
        // calls harmless.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    @JvmStatic
    fun unregister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }

    @JvmStatic
    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }

}
