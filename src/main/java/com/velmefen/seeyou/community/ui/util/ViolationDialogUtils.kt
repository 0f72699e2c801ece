/*
 * Shows modal message dialogs on the top Activity for restricted users and forbidden deletes. Each
 * dialog has an OK button that opens the feedback chat route. showViolationDialog picks its title
 * from a state code, and show and showFeedbackDialog pass it the stored network state from
 * CommunityNetworkUtils. Each dialog gets its own listener holding that dialog, so Cancel
 * dismisses it, while OK only opens feedback.
 */
package com.velmefen.seeyou.community.ui.util

import com.oblatia.dilutions.DilutionRouter
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.lifecycle.ActivityStackManager
import com.oblatia.framework.ui.widgets.dialog.MessageDialog
import com.oblatia.period.base.R
import com.oblatia.sdk.core.StringUtils

/**
 * 类的功能描述：用户违规、无权限的行为弹窗相关方法
 */
object ViolationDialogUtils {

    private fun getViolationRuleText(): String {
        val topActivity = ActivityStackManager.getInstance().getActivityStack().getTopActivity()
        val violationText: String
        when (CommunityNetworkUtils.getNetworkState()) {
            2 -> {
                violationText = topActivity.getString(R.string.community_violation_rule_cancel_account)
            }
            else -> {
                violationText = topActivity.getString(R.string.community_violation_rule_untalk)
            }
        }
        return violationText
    }

    private fun getViolationRuleText(state: Int = CommunityNetworkUtils.getNetworkState()): String {
        val topActivity = ActivityStackManager.getInstance().getActivityStack().getTopActivity()
        val violationText: String
        // State 2 selects the cancel-account rule text. Any other value, including 3, selects the
        // untalk text.
        when (state) {
            2 -> {
                violationText = topActivity.getString(R.string.community_violation_rule_cancel_account)
            }
            else -> {
                violationText = topActivity.getString(R.string.community_violation_rule_untalk)
            }
        }
        return violationText
    }

    /**
     * 展示不允许删除弹窗
     */
    fun showDeleteForbidDialog(content: String?) {
        val topActivity = ActivityStackManager.getInstance().getActivityStack().getTopActivity()
        val title = ""
        // Null or empty content falls back to the default delete-forbid message. Any non-empty
        // content is shown as given.
        val realContent = if (!StringUtils.isNotEmpty(content)) AppContextHolder.getContext().resources.getString(R.string.communityui_dialog_delete_forbid) else content
        val btnOkText = AppContextHolder.getContext().resources.getString(R.string.btn_goto_feedback)
        val btnCancelText = AppContextHolder.getContext().resources.getString(R.string.communityui_cancel)
        val dialog = MessageDialog(topActivity, title, realContent)
        dialog.setButtonCancelText(btnCancelText)
        dialog.setButtonOkText(btnOkText)
        // The title is empty and hidden, and touches outside the dialog do not close it, so the
        // user has to pick a button.
        dialog.setTitleVisible(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnDialogClickListener(DeleteForbidDialogListener(dialog))
        dialog.show()
    }

    /**
     * 跳转反馈页面
     */
    private fun gotoFeedback() {
        // The route is opened with a fixed groupId parameter and a null third argument.
        val param = HashMap<String, Any>()
        param["groupId"] = 480815878
        DilutionRouter.getInstance().open("oblatia:///qiyu/chat", param, null)
    }

    fun show() = showFeedbackDialog()

    fun showFeedbackDialog() {
        showViolationDialog(CommunityNetworkUtils.getNetworkState())
    }

    fun showViolationDialog(state: Int) {
        val topActivity = ActivityStackManager.getInstance().getActivityStack().getTopActivity()
        val title = getViolationRuleText(state)
        val content: String = topActivity.getString(R.string.community_can_goto_feedback)
        val btnText = topActivity.getString(R.string.btn_goto_feedback)
        val dialog = MessageDialog(topActivity, title, content)
        // The dialog is made non-cancelable, so closing it depends on the listener's Cancel
        // callback.
        dialog.setCancelable(false)
        dialog.setButtonOkText(btnText)
        dialog.setOnDialogClickListener(FeedbackDialogListener(dialog))
        dialog.show()
    }

    const val errorCode = 13000800

    /**
     * The listener holds the dialog it was created for, so onCancle dismisses exactly that
     * instance.
     */
    class FeedbackDialogListener(private val dialog: MessageDialog) : MessageDialog.MessageDialogListener {
        override fun onCancle() {
            dialog.dismissDialog()
        }

        override fun onOk() {
            gotoFeedback()
        }
    }

    class DeleteForbidDialogListener(private val dialog: MessageDialog) : MessageDialog.MessageDialogListener {
        override fun onCancle() {
            dialog.dismissDialog()
        }

        override fun onOk() {
            gotoFeedback()
        }
    }
}
