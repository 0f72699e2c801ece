package com.oblatia.common.view.endspanview.spans

import android.content.Context
import android.text.style.ImageSpan

/**
 * 本地图的Span
 */
class ResourceImageSpan(context: Context, resource: Int) :
    ImageSpan(context, resource)
