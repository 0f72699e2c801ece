/*
 * Builds square image-load options of the given size. They use the same default user icon as
 * placeholder, failure and retry image, cache in memory only and enable blur.
 */
package com.oblatia.helper

import com.oblatia.period.base.R
import com.oblatia.sdk.common.image.ImageLoadOptions

object ImageHelper {

    @JvmStatic
    fun createOptions(size: Int): ImageLoadOptions {
        val options = ImageLoadOptions()
        options.width = size
        options.height = size
        options.placeholder = R.drawable.apk_all_usericon
        options.failureHolder = R.drawable.apk_all_usericon
        options.retryHolder = R.drawable.apk_all_usericon
        options.isMemoryCacheOnly = true
        options.isBlurEnabled = true
        return options
    }
}
