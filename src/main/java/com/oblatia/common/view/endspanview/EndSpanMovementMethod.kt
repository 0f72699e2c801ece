package com.oblatia.common.view.endspanview

import android.text.method.LinkMovementMethod

/**
 * Hands taps on the text to its clickable spans.
 */
object EndSpanMovementMethod : LinkMovementMethod()
