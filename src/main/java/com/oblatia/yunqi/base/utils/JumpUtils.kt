package com.oblatia.yunqi.base.utils

import com.oblatia.dilutions.DilutionRouter

object JumpUtils {

    /**
     * Opens the url through the app's router.
     */
    @JvmStatic
    fun jumpToUrl(url: String?) {
        DilutionRouter.getInstance().open(url)
    }
}
