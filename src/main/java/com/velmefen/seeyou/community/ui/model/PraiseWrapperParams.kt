/*
 * Wraps a PraiseBiParam created at construction; @JvmField exposes it as a plain Java field.
 */
package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep

import com.oblatia.sdk.core.LogUtils

import kotlin.jvm.JvmField

@Keep
class PraiseWrapperParams {
    @JvmField
    var biParam: PraiseBiParam

    init {
        LogUtils.log("DebugLine")
        biParam = PraiseBiParam()
    }
}
