package com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel

/**
 * One entry of the diagnosis card as served: name, icon, subtitle and the link it opens.
 */
class DiagnosisItemModel {
    var id: Int = 0
    var name: String? = null
    var icon: String? = null
    var uri: String? = null
    var more_text: String? = null
}
