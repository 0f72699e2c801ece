/*
 * Receives results from the DingTalk share SDK after it returns to the app. On creation it takes
 * the DingTalk handler from the shared factory, initializes it with the DingTalk platform config
 * and passes the launching intent to the SDK, with this activity as the event handler. Auth
 * responses show a toast with the code or the error text. Every other response goes to the
 * handler's share listener, and then the activity closes.
 */
package com.oblatia.framework.share.sdk.dingtalk

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler
import com.android.dingtalk.share.ddsharemodule.message.BaseReq
import com.android.dingtalk.share.ddsharemodule.message.BaseResp
import com.android.dingtalk.share.ddsharemodule.message.SendAuth
import com.oblatia.framework.base.FrameworkApplication
import com.oblatia.framework.share.R
import com.oblatia.framework.share.sdk.PlatformConfig
import com.oblatia.framework.share.sdk.SHARE_MEDIA
import com.oblatia.framework.share.sdk.ShareHandlerFactory

class IDDShareActivity : Activity(), IDDAPIEventHandler {

    private lateinit var dingTalkHandler: QuavolixDingTalkHandler
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDingTalk()
    }

    private fun initDingTalk() {
            // The cast throws if the factory's DINGTALK handler is any other class. The field must
            // be set here because onResp reads it.
            dingTalkHandler=ShareHandlerFactory.getInstance(applicationContext).getHandler(SHARE_MEDIA.DINGTALK) as QuavolixDingTalkHandler
            val dingConfig: PlatformConfig.Platform = PlatformConfig.getPlatform(SHARE_MEDIA.DINGTALK)
            dingTalkHandler.initialize(applicationContext, dingConfig)

            // Passing this activity as the handler is what routes the SDK's reply into onResp.
            dingTalkHandler.getShareApi().handleIntent(intent, this)

    }

    override fun onReq(baseReq: BaseReq) {

    }

    override fun onResp(baseResp: BaseResp) {
        val errCode: Int = baseResp.mErrCode
        val errMsg = baseResp.mErrStr
        // 100: response type of an auth request
        if (baseResp.type == 100 && baseResp is SendAuth.Resp) {
            // Error code 0 means success and -2 means the user cancelled; the share branch below
            // uses the same mapping.
            if (errCode == 0) {
                val code = baseResp.code
                Toast.makeText(
                    this,
                    FrameworkApplication.getApplication().getString(R.string.share_IDDShareActivity_string_1)+ code,
                    Toast.LENGTH_SHORT
                ).show()
            } else if (errCode == -2) {
                Toast.makeText(
                    this,  FrameworkApplication.getApplication().getString(R.string.share_IDDShareActivity_string_2),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    this,  FrameworkApplication.getApplication().getString(R.string.share_IDDShareActivity_string_3) + baseResp.mErrStr,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            when (errCode) {
                0 -> {
                    // If no share listener is set, the result is dropped without notice.
                    dingTalkHandler.getShareListener()?.onResult(SHARE_MEDIA.DINGTALK)
                }
                -2 -> {
                    dingTalkHandler.getShareListener()?.onCancel(SHARE_MEDIA.DINGTALK)
                }
                else -> {
                    // The SDK's error string becomes the message of a new Throwable for the
                    // listener.
                    dingTalkHandler.getShareListener()?.onError(SHARE_MEDIA.DINGTALK, (Throwable(errMsg)))
                }
            }
        }
        // This runs on every branch, so the activity closes after handling one response.
        finish()
    }
}
