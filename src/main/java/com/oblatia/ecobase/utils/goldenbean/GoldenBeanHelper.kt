/*
 * Fetches a task's status and, when the response carries popup information, shows it in a single
 * reusable PopupInfoDialog. requestTaskStatus stores the task ids and title, then starts a
 * DataManager load with a TaskStatusSource. The callback extracts the popup_info string and
 * fastjson turns it into a PopupInfoModel, which showDialog displays after applying the stored
 * fields. Because the parent registers this object with EventBus, a posted
 * CloseGoldenBeanDialogEvent dismisses the dialog on the main thread. Destruction of the
 * activity's lifecycle also dismisses it.
 */
package com.oblatia.ecobase.utils.goldenbean

import android.support.v4.app.FragmentActivity
import com.alibaba.fastjson.JSON
import com.oblatia.ecobase.data.DataManager
import com.oblatia.ecobase.data.ReLoadCallBack
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.ui.gray.ToastUtil
import com.oblatia.sdk.core.StringUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 金豆弹窗帮助类，收到关闭事件或销毁时关闭弹窗
 */
class GoldenBeanHelper(val activity: FragmentActivity) :
    EcoAutoReleaseLifecycleObserver(activity, true) {
    private var dialog: PopupInfoDialog? = null
    /**
     * taskId, originTaskId and title are read only when a response arrives, so they hold the
     * values from the most recent requestTaskStatus call.
     */
    private var taskId: Int = 0
    private var originTaskId: Int = 0
    private var title: String = ""

    private fun parsePopupInfo(popUpInfoStr: String?) {
        if (StringUtils.isEmpty(popUpInfoStr)) {
            return
        }

        val model = JSON.parseObject(popUpInfoStr, PopupInfoModel::class.java)

        // 弹出弹窗：
        if (model != null) {
            showDialog(model)
        }
    }

    private fun showDialog(data: PopupInfoModel?) {
        // One dialog is created lazily and reused; a visible one is dismissed before being rebound
        // with new data.
        if (dialog == null) {
            dialog = PopupInfoDialog(activity)
        }
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        dialog?.setTaskId(taskId)
        dialog?.setOriginTaskId(originTaskId)
        // A non-blank title passed to requestTaskStatus overrides the title in the parsed model.
        if (!StringUtils.isBlank(title)) {
            data?.title = title
        }
        dialog?.bind(data)
        dialog?.setOnDismissListener(NoOpDismissListener())
        dialog?.show()
    }

    private val callback = object : ReLoadCallBack<String>() {
        override fun loadSuccess(method: String?, data: String?) {
            // Skips showing a dialog for an activity that is already finishing.
            if (activity.isFinishing) {
                return
            }
            if (StringUtils.isNotEmpty(data)) {
                val jsonObject = JSONObject(data)
                // optString yields an empty string when popup_info is absent, and the next check
                // turns that into an early return.
                val popUpInfo = jsonObject.optString("popup_info")
                if (StringUtils.isEmpty(popUpInfo)) {
                    return
                }
                parsePopupInfo(popUpInfo)
            }
        }

        override fun loadFail(code: Int, msg: String?) {
            if (StringUtils.isNotEmpty(msg)) {
                ToastUtil.show(AppContextHolder.getAppContext(), msg)
            }
        }

        override fun getDataClass(): Class<String> {
            return String::class.java
        }
    }

    fun requestTaskStatus(
        taskId: Int,
        task_promotion_id: String?,
        gold_bean_amount: Int,
        originTaskId: Int,
        title: String
    ) {
        this.taskId = taskId
        this.originTaskId = originTaskId
        this.title = title
        DataManager().ReloadData(TaskStatusSource(task_promotion_id, taskId, gold_bean_amount), callback)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseGoldenBeanDialogEvent(event: CloseGoldenBeanDialogEvent) {
        dialog?.dismiss()
    }

    override fun onDestroy() {
        dialog?.dismiss()
        super.onDestroy()
    }
}
