package com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel

import android.app.Activity
import android.support.v4.app.Fragment

/**
 * What the diagnosis cards ask of the main app: open an item, report entries and sightings, show
 * or hide the ad banner, read a link's parameter. Nothing in this program implements it, so
 * ProtocolInterpreter answers each call with its default (nothing done, null).
 */
interface PeriodBaseCallMainProtocal {
    fun configJump(activity: Activity?, model: MineItemModel?, module: Int)

    fun postHomeModuleEntry(values: HashMap<String?, Any?>)

    fun postHomeModuleVisible(values: HashMap<String?, Any?>)

    fun initADBanner(show: Boolean, compact: Boolean, fragment: Fragment?)

    fun getRedirectUrlParams(uri: String?, key: String?): Any?

    fun callJIngqiBannerTool_stockReport(activity: Activity?)
}
