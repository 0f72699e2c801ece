package com.oblatia.common.view.endspanview.spans

import android.text.style.AbsoluteSizeSpan

/**
 * The span's text size, in px.
 */
class EndSpanTextSizeSpan(size: Int) : AbsoluteSizeSpan(size)
