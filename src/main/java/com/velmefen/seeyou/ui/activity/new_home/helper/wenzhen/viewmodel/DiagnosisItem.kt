package com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel

/**
 * One reported sighting of a card item: its position and title. Equal pairs are the same item.
 */
data class DiagnosisItem(val index: Int?, val title: String?)
