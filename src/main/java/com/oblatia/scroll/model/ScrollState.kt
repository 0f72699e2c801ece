/*
 * A mutable holder for two positions, a click flag and a scrollToFeeds value that defaults to 0.
 */
package com.oblatia.scroll.model

class ScrollState(
    var curPos: Int,
    var pos: Int,
    var isClick: Boolean,
    var scrollToFeeds: Int = 0
)
