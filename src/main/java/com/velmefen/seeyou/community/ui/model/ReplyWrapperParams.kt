/*
 * Holds a ReplyBiParam, created during construction after a log call.
 */
package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep

import com.oblatia.sdk.core.LogUtils

@Keep
class ReplyWrapperParams {
    var biParam: ReplyBiParam

    init {
        LogUtils.log("DebugLine")
        biParam = ReplyBiParam()
    }
}
