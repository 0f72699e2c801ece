package com.oblatia.common.view.endspanview.spans

import android.text.style.UnderlineSpan

/**
 * Underlines the span's text.
 */
class EndSpanUnderlineSpan : UnderlineSpan()
