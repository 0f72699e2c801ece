/*
 * Connects a PageContext builder to exposure tracking. A listener routes shouldExpose through a
 * Mapper and onExposure through a Consumer, and the built context is then handed to PageManager
 * together with the view. ExposureHelper wraps this for callers that only need the entity, its
 * duration and the flag.
 */
package app.exposure

import android.view.View
import app.functional.Consumer
import app.functional.Mapper
import com.quavolix.wukong.analytics.entity.AnalyticsEntity
import com.quavolix.wukong.analytics.entity.PageContext
import com.quavolix.wukong.pagetrack.PageManager
import com.quavolix.wukong.pagetrack.listener.ExposureListener
import com.oblatia.sdk.core.LogUtils

fun bindExposure(view: View?, builder: PageContext.Builder,
    function: Mapper<Pair<String, AnalyticsEntity>, Boolean> = Mapper { pair ->
        false
    },
    consumer: Consumer<Triple<Boolean, String, AnalyticsEntity>> = Consumer { triple ->
        LogUtils.i("ExposuresKt", "onExposureView = $view ")
    }
){
    // The listener must be set before build(), because the tracked context is built from the
    // builder afterwards.
    builder.setExposureListener(object : ExposureListener {
        override fun shouldExpose(eventName: String, analyticsEntity: AnalyticsEntity): Boolean {
            return function.apply(Pair(eventName, analyticsEntity))
        }

        override fun onExposure(isExposure: Boolean, eventname: String, analyticsEntity: AnalyticsEntity) {
            consumer.accept(Triple(isExposure, eventname, analyticsEntity))
        }
    })

    PageManager.trackExposure(view, builder.build())
}

/**
 * The form the views call: the callback gets (the exposed entity, its exposure time so far, exposed).
 */
object ExposureHelper {
    @JvmStatic
    fun bindExposure(view: View?, builder: PageContext.Builder, callback: (Triple<Any, Long, Boolean>) -> Unit) =
        app.exposure.bindExposure(view, builder, consumer = Consumer { callback(Triple(it.third, it.third.exposeDuration, it.first)) })
}
