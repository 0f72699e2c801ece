package com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View

/**
 * Where a diagnosis card lives: its screen, fragment and banner view, its style, and the list of
 * items already reported as seen (shared by the cards of one banner so each is reported once).
 */
interface BannerConfig {
    fun getExposedItems(): MutableList<DiagnosisItem>?

    fun getStyleConfig(): CardStyleConfig?

    fun getActivity(): Activity?

    fun getFragment(): Fragment?

    fun getBannerView(): View?
}
