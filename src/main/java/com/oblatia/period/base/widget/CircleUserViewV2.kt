/*
 * Shows a user image clipped to a rounded frame whose size and stroke come from XML attributes,
 * with a 48dp square as the default size. Construction reads the attributes first, then sizes the
 * frame and styles it from those values. loadImage then fills the inner image view through the
 * shared ImageLoader and shows a bundled user icon if loading fails.
 */
package com.oblatia.period.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import app.network.EmptyImageListener
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.period.base.R
import com.oblatia.period.base.util.SkinUtils
import com.oblatia.sdk.common.image.ImageLoadOptions
import com.oblatia.sdk.common.image.ImageLoader
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils2
import com.melnerix.utils.FrameworkUtils
import com.brivirix.roundcorners.RoundFrameLayout

/**
 * 圆形 UserView
 */
class CircleUserViewV2(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var roundFrameLayout: RoundFrameLayout? = null
    private var loaderImageView: LoaderImageView? = null

    // 布局属性
    private var layoutWidth = 0f
    private var layoutHeight = 0f
    private var strokeWidth = 0f
    private var strokeColor = 0

    /**
     * The order matters: readAttributes must fill layoutWidth and layoutHeight before initViews
     * reads them, or the frame would be sized to 0 and given a zero radius.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_common_circle_userview, this, true)
        readAttributes(attrs)
        initViews()
    }

    private fun initViews() {
        roundFrameLayout = findViewById(R.id.user_view_round_frame_layout)
        loaderImageView = findViewById(R.id.user_view_loader_image_view)
        // The pixel sizes are truncated to whole pixels here, for example 144.7 becomes 144.
        SkinUtils.setSize(roundFrameLayout, layoutWidth.toInt(), layoutHeight.toInt())

        applyStyle()
    }

    private fun readAttributes(attrs: AttributeSet? = null) {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.CircleUserViewV2)
        layoutWidth = typeArray.getDimension(R.styleable.CircleUserViewV2_cuv_layoutWidth, FrameworkUtils.dipToPx(48F))
        layoutHeight = typeArray.getDimension(R.styleable.CircleUserViewV2_cuv_layoutHeight, FrameworkUtils.dipToPx(48F))
        // A default of -1 makes any width of 0 or less count as "no stroke", which the check in
        // applyStyle relies on.
        strokeWidth = typeArray.getDimension(R.styleable.CircleUserViewV2_cuv_strokeWidth, -1f)
        strokeColor = typeArray.getColor(R.styleable.CircleUserViewV2_cuv_strokeColor, -1)
        typeArray.recycle()
    }

    private fun applyStyle() {

        // layoutWidth is in pixels and is converted to dp before halving; at density 3 the default
        // 144px becomes 48dp, so the radius is 24.
        roundFrameLayout?.setRadius(DeviceUtils2.pxToDp(AppContextHolder.getContext(), layoutWidth) / 2f)   // 半径应该是宽的一半
        if (strokeWidth > 0) {
            roundFrameLayout?.setStrokeWidth(strokeWidth)
        }
        // -1 表示未设置描边颜色；不透明的颜色值为负数
        if (strokeColor != -1) {
            roundFrameLayout?.setStrokeColor(strokeColor)

        }
    }

    fun loadImage(url: String, options: ImageLoadOptions? = null) {
        // Options passed by the caller are used as they are, so none of the sizing, FIT_XY scaling
        // or disk-cache setting below applies to them.
        val internalOptions = options ?: ImageLoadOptions().apply {
            placeholderScaleType = ImageView.ScaleType.FIT_XY
            scaleType = ImageView.ScaleType.FIT_XY
            resizeWidth = layoutWidth.toInt()
            resizeHeight = layoutHeight.toInt()
            maxWidth = layoutWidth.toInt()
            maxHeight = layoutHeight.toInt()
            // This image is kept out of the disk cache and is sized to the layout in every
            // dimension field, so it is decoded at the view's own size.
            diskCacheEnabled = false
            width = layoutWidth.toInt()
            height = layoutHeight.toInt()
        }
        ImageLoader.getInstance().loadImage(AppContextHolder.getContext(), loaderImageView, url, internalOptions, object : EmptyImageListener() {
            override fun onFail(url: String?, vararg params: Any?) {
                // Only failure is handled; the default user icon replaces the image, and
                // invalidate forces a redraw.
                loaderImageView?.setActualImageResource(R.drawable.apk_all_usericon)
                loaderImageView?.invalidate()
            }
        })
    }


}
