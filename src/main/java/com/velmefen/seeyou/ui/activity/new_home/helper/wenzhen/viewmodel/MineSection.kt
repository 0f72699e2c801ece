package com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel

/**
 * The title bar of a card: title and icon, whether it is hidden or has a line, and its "more"
 * link (text, target and what it is traced as).
 */
class MineSection {
    var id: Int = 0
    var title: String? = null
    var icon: String? = null
    var uri: String? = null
    var uri_type: Int = 0
    var attr_id: Int = 0
    var attr_text: String? = null
    var trace_type: Int = 0
    var has_more: Boolean = false
    var more_text: String? = null
    var has_line: Boolean = false
    var is_hide: Boolean = false
}
