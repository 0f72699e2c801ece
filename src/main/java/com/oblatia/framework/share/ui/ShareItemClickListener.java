/*
 * Handles a tap on one share button of ShareListDialog. It checks the network and lets the
 * dialog's delegate rewrite the share info. It then stops on any of the info's blocking
 * conditions. Otherwise it starts the share through the dialog's controller, stores the returned
 * task on the dialog and dismisses it.
 */
package com.oblatia.framework.share.ui;

import android.text.TextUtils;
import android.view.View;

import com.oblatia.common.apm.g.NetworkUtil;
import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.ui.gray.ToastUtil;

class ShareItemClickListener implements View.OnClickListener {

    final ShareListDialog dialog;
    final ShareType type;

    ShareItemClickListener(ShareListDialog dialog, ShareType type) {
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        // With no network it shows a toast and returns without dismissing, so the dialog stays
        // open for a retry.
        if (!NetworkUtil.isNetworkAvailable(dialog.getContext())) {
            //请检查网络状态，稍后重试
            ToastUtil.show(dialog.getContext(), R.string.network_error_no_network);
            return;
        }
        ShareType shareType = (ShareType) view.getTag();
        if (dialog.shareDelegate != null) {
            // The delegate's return value replaces the dialog's info for later clicks too, so a
            // null result ends this click with the empty-content toast below.
            dialog.shareInfo = dialog.shareDelegate.updateShareInfo(type, dialog.shareInfo);
        }
        if (dialog.shareInfo == null) {
            ToastUtil.show(dialog.activity, R.string.share_content_empty);
            return;
        } else {
            // A non-empty no-share message is shown in place of sharing; the empty branch only
            // falls through to the next check.
            if (TextUtils.isEmpty(dialog.shareInfo.getNoShareShowMessage())) {
            } else {
                ToastUtil.showText(dialog.activity, dialog.shareInfo.getNoShareShowMessage());
                return;
            }
            if (dialog.shareInfo.isInterceptShare()) {
                return;
            }
        }
        SocialService.getInstance().prepare(dialog.activity);
        //点击分享按钮，调用分享
        dialog.shareTask = dialog.shareController.share(dialog.activity, shareType, dialog.shareInfo, dialog.shareCallback);
        dialog.dismiss();
    }
}
