/*
 * Static entry points for the dislike flow: open starts DislikeActivity with a config,
 * submitFeedback sends selections without a helper, and buildParams turns a selection into a
 * request map.
 */
package com.oblatia.period.base.dislike

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.oblatia.period.base.feedback.NewsCloseFeedBackModel
import kotlin.jvm.JvmStatic

object DislikeLauncher {
    @JvmStatic
    fun open(context: Context, config: DislikeConfig) {
        DislikeActivity.openDislikeActivity(context, config)
    }

    fun submitFeedback(items: List<NewsCloseFeedBackModel>, config: DislikeConfig) {
        // Builds a new DislikeRepository on each call and passes 2, unlike
        // DislikeHelper.submitFeedback.
        DislikeRepository().submitFeedbackOrCache(config, items, 2, DislikeResultCallback())
    }

    fun buildParams(selectItems: List<NewsCloseFeedBackModel>, pageConfig: DislikeConfig, action: Int): HashMap<String, Any> {
        val params: HashMap<String, Any> = HashMap()
        params["item_id"] = pageConfig.item_id
        params["recomm_type"] = pageConfig.recomm_type
        params["action"] = action
        // label holds one id/type object per selected item, in list order; an empty list gives an
        // empty array.
        val array = JsonArray()
        for (item in selectItems) {
            val obj = JsonObject()
            obj.addProperty("id", item.id)
            obj.addProperty("type", item.type)
            array.add(obj)
        }
        params["label"] = array
        return params
    }
}
