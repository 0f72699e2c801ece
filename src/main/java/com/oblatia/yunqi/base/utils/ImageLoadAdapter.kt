/*
 * Gives the listener's extension, progress, success and failure callbacks empty bodies, so
 * subclasses override only what they need. Being open rather than abstract, it can also be created
 * directly as a listener that ignores every event.
 */
package com.oblatia.yunqi.base.utils

import android.graphics.Bitmap
import android.widget.ImageView
import com.oblatia.sdk.common.image.callback.ImageLoadCallback

/**
 * No-op base for image load listeners.
 */
open class ImageLoadAdapter : ImageLoadCallback.OnLoadListener {
    override fun onExtend(vararg obj: Any?) {
    }

    override fun onProgress(total: Int, progess: Int) {
    }

    override fun onSuccess(imageView: ImageView?, bitmap: Bitmap?, url: String?, vararg obj: Any?) {
    }

    override fun onFail(url: String?, vararg obj: Any?) {
    }
}
