/*
 * Sets up a DingTalk share on top of ShareController. It supplies no pre-share task, switches the
 * SDK share dialog on or off before the base doShare runs, and fills the SDK parameters from the
 * share info.
 */
package com.oblatia.framework.share.controller

import android.app.Activity
import com.oblatia.framework.common.CommonCallback
import com.oblatia.framework.share.ShareType
import com.oblatia.framework.share.data.BaseShareInfo
import com.oblatia.framework.share.sdk.ShareContent
import com.oblatia.framework.share.sdk.ShareContent2
import com.oblatia.framework.share.sdk.ShareSdkConfig

/**
 * 钉钉分享
 */
class DingTalkShare(
    activity: Activity?,
    shareInfoDO: BaseShareInfo?
) : ShareController(activity, shareInfoDO) {

    override fun getPreShareTask(): CommonCallback<String>? {
        return null
    }

    override fun doShare(): CommonCallback<String> {
        // ShareSdkConfig is a shared object, so this must be set before super.doShare(). Unless
        // isDirectShare is exactly true, including when shareInfo is null, the dialog is shown.
        ShareSdkConfig.showShareDialog = shareInfo?.isDirectShare != true
        return super.doShare()
    }

    /**
     * configureParams runs last, so it sees the fields set above.
     */
    override fun createShareParams(): ShareContent2 = ShareContent2(ShareContent()).apply {
        title = shareInfo.title
        content = shareInfo.content
        targetUrl = shareInfo.url
        targetUrl = shareInfo.url
        isSaveLocal = shareInfo.isUseNewCompressor
        configureParams(this)
    }

    override fun getShareType(): ShareType = ShareType.DING_TALK

    // 不使用分享功能
    override fun isShareEnabled(): Boolean = false

    override fun isSilentShare(): Boolean = false
}
