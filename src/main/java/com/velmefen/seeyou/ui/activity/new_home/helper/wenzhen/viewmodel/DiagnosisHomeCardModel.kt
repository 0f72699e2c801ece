package com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel

/**
 * The diagnosis entry card as served: its title bar (name, icon, "more" link and text) and items.
 */
class DiagnosisHomeCardModel {
    var id: Int = 0
    var name: String? = null
    var icon: String? = null
    var more_uri: String? = null
    var more_text: String? = null
    var list: List<DiagnosisItemModel>? = null
}
