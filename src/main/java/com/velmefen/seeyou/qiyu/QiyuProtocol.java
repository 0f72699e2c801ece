package com.velmefen.seeyou.qiyu;

import android.app.Activity;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.preferences.PreferenceUtils;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.widgets.dialog.MessageDialog;

import org.json.JSONObject;

public class QiyuProtocol {


    public QiyuProtocol() {
    }

    private boolean isShowedDialogBefore() {
        // Defaults to false, so the first chat request on a fresh install shows the notice dialog.
        return PreferenceUtils.getBoolean(AppContextHolder.getContext(), "showDialogBeforeQiyu", false);
    }

    private void setShowedDialogBefore(boolean isShowedDialogBefore) {
        PreferenceUtils.putBoolean(AppContextHolder.getContext(), "showDialogBeforeQiyu", isShowedDialogBefore);
    }

    public void handleGetQiyuUnreadCount() {

        try {
            JSONObject counterObj = new JSONObject();
            // Sends a JSON object of the form {"count": n} to the web view.
            counterObj.put("count", QiyuController.getInstance().getUnReadCount());
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getSendProtocolWebView(), "/qiyu/unread/get", counterObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示弹出框
     *
     * @param title         咨询窗口的标题
     * @param sourceUrl     用户页面 URL
     * @param sourceTitle   用来自定义用户页信息
     * @param sourceExtra   用来自定义用户页信息
     * @param group_id      用来指定分组。技能组的 ID
     * @param staff_id      转入特定坐席。坐席的 ID
     * @param uid           用户 ID
     * @param robotId       转入机器人指定的 ID。
     * @param isImmediately 是否跳过提示框直接进入人工客服对话
     */
    public void handleQiyuChat(final String title, final String sourceUrl, final String sourceTitle, final String sourceExtra, final int group_id, final int staff_id, final int uid, final int robotId, final boolean isImmediately) {
        // When this controller flag is set, the notice dialog and the shown flag are both skipped.
        if (QiyuController.getInstance().isHandleQiyuEvent()) {
            QiyuController.getInstance().gotoChat(AppContextHolder.getContext(), title, sourceUrl, sourceTitle, sourceExtra, group_id, staff_id, uid, robotId);
            return;
        }

        // isImmediately skips the dialog but does not set the flag, so a later non-immediate call
        // can still show it once.
        if (isShowedDialogBefore() || isImmediately) {
            QiyuController.getInstance().gotoChat(AppContextHolder.getContext(), title, sourceUrl, sourceTitle, sourceExtra, group_id, staff_id, uid, robotId);
            return;
        }

        // The flag is stored before the user answers, so pressing Close still counts as shown and
        // the dialog never appears again.
        setShowedDialogBefore(true);


        // The dialog is attached to whatever activity is currently on top of the stack.
        Activity activity = ActivityStackManager.getInstance().getActivityStack().getTopActivity();
        MessageDialog messageDialog = new MessageDialog(activity, "即将进入晴川人工客服对话", "我们可能申请您的相机权限、相册权限、麦克风权限及存储权限用于问题反馈。若您拒绝上述权限申请，您将无法上传或拍摄图片、视频及录音与客服交流，但不影响使用文本沟通。");
        // Touching outside cannot dismiss the dialog, so the user must use one of its buttons.
        messageDialog.setCanceledOnTouchOutside(false);
        messageDialog.setOkText("继续");
        messageDialog.setCancelText("关闭");
        messageDialog.setOnClickListener(new MessageDialog.MessageDialogListener() {
                                            @Override
                                            public void onOk() {
                                                QiyuController.getInstance().gotoChat(AppContextHolder.getContext(), title, sourceUrl, sourceTitle, sourceExtra, group_id, staff_id, uid, robotId);
                                            }

                                            // Closing the dialog opens nothing, and the flag set
                                            // above stays true.
                                            @Override
                                            public void onCancle() {

                                            }
                                        }
        );

        messageDialog.show();


    }
}
