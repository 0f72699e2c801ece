package com.oblatia.yunqi.base.utils

import com.oblatia.common.debug.DebugConfig
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.sdk.common.image.ImageLoadOptions
import com.oblatia.sdk.common.image.ImageLoader
import com.oblatia.sdk.common.image.LoaderImageView

/**
 * Returns the debug override for image urls if one is configured, else the url itself.
 */
internal fun resolveImageUrl(url: String?): String? {
    if (DebugConfig.getReader().hasKey("image_url")) {
        return DebugConfig.getReader().getString("image_url")
    }
    return url
}


fun LoaderImageView.loadImage(url: String?, placeholderRes: Int? = null) {
    // Nothing is loaded when the url is null or empty and no positive placeholder resource is
    // given.
    if (url.isNullOrEmpty().not() || (placeholderRes ?: 0) > 0) {
        ImageLoadUtils.displayImage(this,
            ImageLoadUtils.DisplayParams().withUrl(url).withEnableCache(true).apply {
                placeholderRes?.let { placeholderRes ->
                    withResId(placeholderRes)
                }
            })
    }
}

fun LoaderImageView.loadImageWithCallback(
    url: String?,
    placeholderRes: Int? = null,
    listener: EmptyImageLoadListener? = null
) {
    // Same guard as loadImage. The listener gets the loaded bitmap, which the callers put on the
    // view themselves. With an empty url the placeholder is shown as loadImage shows it, and the
    // listener is not called.
    if (url.isNullOrEmpty().not() || (placeholderRes ?: 0) > 0) {
        if (url.isNullOrEmpty()) {
            loadImage(url, placeholderRes)
            return
        }
        ImageLoadUtils.preloadImage(url, ImageLoadOptions().apply {
            autoRotate = true
            isMemoryCacheOnly = true
        }, listener)
    }
}

fun LoaderImageView.loadPlaceholder(placeholderRes: Int?) {
    ImageLoader.getInstance().loadView(
        AppContextHolder.getContext(),
        this,
        placeholderRes!!,
        ImageLoadOptions().apply {
            isMemoryCacheOnly = true
            autoRotate = true
        },
        null
    )
}
