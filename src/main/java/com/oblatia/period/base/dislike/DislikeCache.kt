/*
 * Holds negative-feedback submissions that could not be sent while offline, keyed by item id, so
 * each item keeps at most one pending parameter map. DislikeRepository calls consumePendingAction
 * before caching, which lets opposite actions on the same item cancel out. When the event bus
 * delivers a MutableIntEvent with a nonzero value, every pending entry is posted again. An entry
 * is removed only when its own response is successful.
 */
package com.oblatia.period.base.dislike

import app.network.DefaultResponseCallback
import com.oblatia.framework.ui.event.MutableIntEvent
import com.oblatia.period.base.net.NetResponse
import com.oblatia.sdk.common.http.mountain.Call
import com.oblatia.sdk.common.http.mountain.Response
import com.oblatia.yunqi.base.utils.EventBusUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.ConcurrentHashMap

/**
 * desc: 负反馈缓存器
 */
object DislikeCache {

    /**
     * 缓存负反馈未提交数据，HashMap为提交参数，Int为对应的item_id
     */
    private val pendingFeedback = ConcurrentHashMap<Int, HashMap<String, Any>>()

    /**
     * Registration happens on first access to the object, so events posted before that point are
     * not received.
     */
    init {
        EventBusUtils.register(this)
    }

    private fun resubmitPending() {
        val repository = DislikeRepository()
        pendingFeedback.forEach { entry ->
            repository.postFeedback(entry.value, ItemSubmitCallback(entry.key))
        }
    }

    fun consumePendingAction(config: DislikeConfig, action: Int): Boolean {
        // 求出与当前action相反的action
        val targetAction = when (action) {
            1 -> 2
            2 -> 1
            else -> 0
        }

        // For example, if action 1 is cached for item 5 and action 2 now arrives for item 5, the
        // cached entry is found and removed and false is returned, so neither action is sent. Any
        // action other than 1 or 2 matches a cached action 0.
        val find = pendingFeedback.toList().find {
            it.first == config.item_id && it.second["action"] == targetAction
        }
        if (find != null) {  // 存在未处理的相反动作，二者抵消
            pendingFeedback.remove(find.first)  // 从缓存中移除该项
            return false // 不再提交当前action
        }

        return true  // 缓存当前action
    }

    fun cachePending(config: DislikeConfig, params: HashMap<String, Any>) {
        pendingFeedback.remove(config.item_id) // 移除相同item_id的项
        pendingFeedback[config.item_id] = params
    }

    fun removePending(config: DislikeConfig) {
        pendingFeedback.remove(config.item_id)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetChangeEvent(event: MutableIntEvent) {
        if (event.value == 0) return
        resubmitPending() // 重新提交未及时提交的负反馈数据
    }

    class ItemSubmitCallback(private val itemId: Int): DefaultResponseCallback<Any>() {
        override fun onResponse(call: Call<NetResponse<Any>>?, response: Response<NetResponse<Any>>?) {
            if (response?.isSuccessful() == true) {
                pendingFeedback.remove(itemId)
            }
        }
    }
}
