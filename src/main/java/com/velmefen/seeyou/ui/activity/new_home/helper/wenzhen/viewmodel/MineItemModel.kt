package com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel

/**
 * One item of a card: title, subtitle, icon (a URL or a drawable name), the link it opens and the
 * id it is reported under.
 */
class MineItemModel {
    var id: Int = 0
    var title: String? = null
    var more_text: String? = null
    var icon: String? = null
    var asso_id: Int = 0
    var uri: String? = null
    var uri_type: Int = 0
    var attr_id: Int = 0
    var attr_text: String? = null
    var trace_type: Int = 0
}
