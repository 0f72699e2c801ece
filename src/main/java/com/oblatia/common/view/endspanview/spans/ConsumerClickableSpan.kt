/*
 * Forwards taps on this clickable text span to an optional view consumer; a null listener makes
 * taps do nothing.
 */
package com.oblatia.common.view.endspanview.spans

import android.text.style.ClickableSpan
import android.view.View
import app.functional.Consumer

class ConsumerClickableSpan(private val listener: Consumer<View>?) : ClickableSpan() {
    override fun onClick(widget: View) {
        listener?.accept(widget)
    }
}
