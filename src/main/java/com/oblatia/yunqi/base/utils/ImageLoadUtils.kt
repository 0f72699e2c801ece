/*
 * Loads images into LoaderImageView through ImageLoader from one DisplayParams builder.
 * displayImage stores the params in ImageLoadOptions slots: the resource id goes in resizeHeight,
 * maxWidth and resizeWidth, the radius in minHeight, and enableCache in autoRotate. It then picks
 * a target size, waiting for layout if the view is unmeasured. It then dispatches to displayLocal,
 * displayPlaceholder or loadImage. Those methods read the same slots back: resizeWidth or
 * resizeHeight as the fallback resource, and minHeight > 0 as the rounded path.
 */
package com.oblatia.yunqi.base.utils

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.oblatia.framework.base.FrameworkApplication
import com.oblatia.framework.skin.ThemeManager
import com.oblatia.sdk.common.image.ImageLoadOptions
import com.oblatia.sdk.common.image.ImageLoader
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils2
import com.oblatia.sdk.core.StringUtils

/**
 * 图片加载统一适配类
 */
@SuppressLint("StaticFieldLeak")
object ImageLoadUtils {
    /**
     * Application context held for the object's lifetime; used for every loader call and the dp
     * conversion.
     */
    private val appContext = FrameworkApplication.getContext()

    /**
     * 统一图片加载接口
     * @param imageView 要加载图片的ImageView
     * @param params 统一的图片加载参数
     */
    fun displayImage(
        imageView: LoaderImageView,
        params: DisplayParams
    ) {
        // A supplied imageParams instance is mutated below, so reusing it carries width, height
        // and the other written fields into later calls.
        val options = params.imageParams ?: ImageLoadOptions()
        (params.resId ?: params.errorResId)?.also {
            options.resizeHeight = it
            options.maxWidth = it
            options.resizeWidth = it
        }

        // Forced on every call, overriding any value in a supplied imageParams.
        options.memoryCacheOnly = true

        // Only a non-null flag overwrites autoRotate; null keeps the options' existing value.
        params.enableCache?.let {
            options.autoRotate = it
        }

        // A radius stored in minHeight later selects the rounded paths: a cornered
        // GradientDrawable in displayLocal and loadDraweeView in loadImage.
        params.radius?.let {
            options.minHeight = it
        }
        // Kept as a lambda so it runs either now or from the layout listener. Branch order is
        // positive resId, positive errorResId, drawable, then plain load; a resId of 0 falls
        // through.
        val displayNetwork = {
            if ((params.resId ?: 0) > 0) {
                displayLocal(imageView, params.url, options, params.callback)
            } else if ((params.errorResId ?: 0) > 0) {
                // 显示占位图
                displayPlaceholder(imageView, params.url, options, params.callback)
            } else if (params.drawable != null) {
                // 先显示 Drawable 再加载网络图片
                imageView.setImageDrawable(params.drawable)
                // The drawable is set synchronously before the request starts.
                loadImage(imageView, params.url, options, params.callback)
            } else {
                // 直接加载网络图片
                loadImage(imageView, params.url, options, params.callback)
            }
        }
        // Size precedence is explicit size (withSize stores only positive pairs), then the
        // measured view size, then the first layout.
        if (params.size != null) {
            options.width = params.size!!.first
            options.height = params.size!!.second
        } else if (imageView.width <= 0 || imageView.height <= 0) {
            // Skips layout passes where either dimension is still ≤ 0 and removes itself on the
            // first pass with both positive, so displayNetwork runs once; a view that never gets a
            // positive size never loads and keeps the listener.
            val treeObserver = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (imageView.width <= 0 || imageView.height <= 0) {
                        return
                    }
                    imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    options.width = imageView.width
                    options.height = imageView.height
                    displayNetwork()
                }
            }
            imageView.viewTreeObserver.addOnGlobalLayoutListener(treeObserver)
            // Returning avoids an immediate load with a zero target size.
            return
        } else {
            options.width = imageView.width
            options.height = imageView.height
        }
        displayNetwork()
    }

    /**
     * 显示占位图
     */
    fun displayLocal(
        view: LoaderImageView?,
        url: String?,
        options: ImageLoadOptions?,
        callback: EmptyImageLoadListener? = null
    ) {
        // An empty resolved url shows the resource held in the options instead of loading
        // anything.
        val finalUrl = resolveImageUrl(url)

        if (view != null) {
            val opt = options ?: ImageLoadOptions()
            if (StringUtils.isEmpty(finalUrl)) {
                // resizeWidth takes precedence; if both are ≤ 0 nothing is set and the view keeps
                // its current image.
                val placeholderResId = when {
                    opt.resizeWidth > 0 -> opt.resizeWidth
                    opt.resizeHeight > 0 -> opt.resizeHeight
                    else -> null
                }
                placeholderResId?.let {
                    // With a radius, the id is read as a theme color and drawn as a flat rounded
                    // fill whose corner is minHeight in dp converted to px (minHeight 8 gives
                    // 8dp); without one, the id is read as a drawable.
                    val drawable = if (opt.minHeight > 0) {
                        val color = ThemeManager.getInstance().getColor(it)
                        GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM,
                            intArrayOf(color, color)
                        ).apply {
                            cornerRadius = DeviceUtils2.dpToPx(appContext, opt.minHeight.toFloat()).toFloat()
                        }
                    } else {
                        ThemeManager.getInstance().getDrawable(it)
                    }
                    view.setImageDrawable(drawable)
                }
            } else {
                // With a non-empty url the resource in the options is never shown directly; only
                // the network load runs.
                loadImage(view, finalUrl, opt, callback)
            }
        }
    }

    /**
     * 显示占位图
     */
    fun displayPlaceholder(
        view: LoaderImageView?,
        url: String?,
        options: ImageLoadOptions?,
        callback: EmptyImageLoadListener? = null
    ) {
        // Unlike displayLocal, the fallback resource goes through ImageLoader.loadResource and
        // reaches the view only in onSuccess; the caller's callback is not passed to that request.
        val finalUrl = resolveImageUrl(url)
        if (view != null) {
            val opt = options ?: ImageLoadOptions()
            if (StringUtils.isEmpty(finalUrl)) {
                val placeholderResId = when {
                    opt.resizeWidth > 0 -> opt.resizeWidth
                    opt.resizeHeight > 0 -> opt.resizeHeight
                    else -> null
                }
                placeholderResId?.let {
                    ImageLoader.getInstance().loadResource(
                        appContext,
                        it,
                        opt,
                        object : EmptyImageLoadListener() {
                            override fun onSuccess(
                                iv: ImageView?,
                                bitmap: Bitmap?,
                                url: String?,
                                vararg objects: Any?
                            ) {
                                view.setImageBitmap(bitmap)
                            }
                        })
                }
            } else {
                loadImage(view, finalUrl, opt, callback)
            }
        }
    }

    /**
     * 加载网络图片的核心方法
     */
    fun loadImage(
        view: LoaderImageView?,
        url: String?,
        options: ImageLoadOptions?,
        callback: EmptyImageLoadListener? = null
    ){
        val finalUrl = resolveImageUrl(url)
        if (view != null) {
            val opt = options ?: ImageLoadOptions()
            // minHeight > 0, meaning a radius was set, routes to loadDraweeView; a null or empty
            // url is still forwarded.
            if (opt.minHeight > 0){
                ImageLoader.getInstance().loadDraweeView(appContext, view, finalUrl, opt, callback)
            }else{
                ImageLoader.getInstance().loadImage(appContext, view, finalUrl, opt, callback)
            }
        }
    }

    /**
     * 预加载图片（不显示）
     */
    fun preloadImage(
        url: String?,
        options: ImageLoadOptions?,
        callback: EmptyImageLoadListener? = null
    ) {
        val finalUrl = resolveImageUrl(url)
        // An empty resolved url skips the request and never invokes the callback.
        if (!StringUtils.isEmpty(finalUrl)) {
            val opt = options ?: ImageLoadOptions()
            ImageLoader.getInstance().loadBitmap(appContext, finalUrl, opt, callback)
        }
    }

    /**
     * 统一加载参数类
     */
    class DisplayParams {
        var url: String? = null                    // 图片URL
        var resId: Int? = null                     // 本地图片资源ID
        var errorResId: Int? = null               // 错误图资源ID
        var drawable: Drawable? = null               // 直接设置的 Drawable
        var callback: EmptyImageLoadListener? = null                // 加载回调
        var imageParams: ImageLoadOptions? = null      // 图片加载参数
        /**
         * Copied into options.autoRotate by displayImage.
         */
        var enableCache: Boolean? = null
        /**
         * Interpreted in dp by displayLocal's dpToPx conversion.
         */
        var radius: Int? = null                     // 圆角半径
        var size: Pair<Int, Int>? = null                     // 尺寸

        /**
         * 设置图片URL
         */
        fun withUrl(url: String?): DisplayParams {
            // The url is resolved here and again in every display method; assigning the field
            // directly skips this first pass.
            this.url = resolveImageUrl(url)
            return this
        }

        fun withEnableCache(enableCache: Boolean): DisplayParams {
            this.enableCache = enableCache
            return this
        }

        fun withCallback(callback: EmptyImageLoadListener?): DisplayParams {
            this.callback = callback
            return this
        }

        /**
         * withResId, withDrawable and withErrorResId each clear the other two, so the last of them
         * called decides the branch displayImage takes.
         */
        fun withResId(resId: Int): DisplayParams {
            this.errorResId = null
            this.drawable = null
            this.resId = resId
            return this
        }

        fun withDrawable(drawable: Drawable?): DisplayParams {
            this.resId = null
            this.errorResId = null
            this.drawable = drawable
            return this
        }


        /**
         * 设置错误图资源ID
         */
        fun withErrorResId(errorResId: Int): DisplayParams {
            this.resId = null
            this.drawable = null
            this.errorResId = errorResId
            return this
        }

        /**
         * 设置图片加载参数
         */
        fun withImageParams(params: ImageLoadOptions?): DisplayParams {
            this.imageParams = params
            return this
        }


        /**
         * 设置圆角半径
         */
        fun withRadius(radius: Int): DisplayParams {
            this.radius = radius
            return this
        }

        /**
         * 设置尺寸
         */
        fun withSize(width: Int, height: Int): DisplayParams {
            // A non-positive dimension leaves any earlier size untouched, so displayImage falls
            // back to the view's measured size.
            if (width > 0 && height > 0) {
                this.size = Pair(width, height)
            }
            return this
        }
    }
}
