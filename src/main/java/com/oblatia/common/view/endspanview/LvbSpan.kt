/*
 * Holds the end span's text, an optional image or replacement span, and the click callback.
 * EndSpanView uses imageSpan ahead of replacementSpan.
 */
package com.oblatia.common.view.endspanview

import android.text.style.ImageSpan
import android.text.style.ReplacementSpan
import android.view.View
import app.functional.Consumer

class LvbSpan(val spanStr: String) {
    var replacementSpan: ReplacementSpan? = null

    var imageSpan: ImageSpan? = null
    var viewCallback: Consumer<View>? = null
}
