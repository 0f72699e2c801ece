package com.oblatia.common.view.endspanview.spans

import android.text.style.ClickableSpan
import android.view.View
import app.functional.b

class ConsumerClickableSpan(private val listener: b<View?>?) : ClickableSpan() {
    override fun onClick(widget: View) {
        // With a null listener a click does nothing.
        listener?.accept(widget)
    }
}
