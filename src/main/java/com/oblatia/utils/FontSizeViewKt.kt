/*
 * Provides extension helpers that change a view's bold flag, image, text colour, margins, padding,
 * size and text size only when large-font adaptation applies. Each setting has a WithActivity form
 * that acts only if the resolver reports the given Activity as large-font, and a short form that
 * finds the Activity from the view's context and delegates to it. When no Activity is found, the
 * short form applies the value directly, but only if isLargeFontMode holds. With useFontSize true,
 * margins, padding, size and text size are handed to FontSizeResolver in a FontSizeConfigModel,
 * with inputs passed through toDp, instead of being set now.
 */
package com.oblatia.utils

import android.app.Activity
import android.content.ContextWrapper
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.summer.IFramework
import com.oblatia.framework.summer.ProtocolInterpreter
import com.oblatia.framework.ui.fontsize.FontSizeResolver
import com.oblatia.framework.ui.fontsize.FontSizeType
import com.oblatia.framework.ui.fontsize.model.FontSizeConfigModel
import com.oblatia.sdk.core.DeviceUtils2
import com.oblatia.yunqi.base.utils.ViewUtils
import com.oblatia.yunqi.base.utils.ViewUtils2

/**
 * 大字体适配的扩展方法
 * 在大字体下重新设置宽高、padding、margin、字号等值。
 * useFontSize 为 true 时交给 FontSizeResolver 动态处理，否则直接设置当前值。
 * 如果所在的Activity未适配，扩展方法内部一般不执行。
 */
fun TextView.setFakeBoldWithActivity(activity: Activity, isBold: Boolean) {
    // When the Activity is not adaptable the paint is left untouched, so passing false does not
    // clear a bold flag set earlier.
    if (isAdaptable(activity)) {
        paint.isFakeBoldText = isBold
    }
}

/**
 * Lookup order is Activity first, then the global large-font check; the second path is reached
 * only when findActivity returns null.
 */
fun TextView.setFakeBold(isBold: Boolean) {
    val activity = findActivity()
    if (activity != null) {
        setFakeBoldWithActivity(activity, isBold)
    } else if (isLargeFontMode()) {
        paint.isFakeBoldText = isBold
    }
}

fun ImageView.setImageResourceWithActivity(activity: Activity, resourceId: Int) {
    if (isAdaptable(activity)) {
        setImageResource(resourceId)
    }
}

fun ImageView.setImageResource(resourceId: Int) {
    val activity = findActivity()
    if (activity != null) {
        setImageResourceWithActivity(activity, resourceId)
    } else if (isLargeFontMode()) {
        // A member function wins over an extension with the same signature, so this calls
        // ImageView's own setImageResource rather than re-entering this function.
        this.setImageResource(resourceId)
    }
}

@JvmOverloads
fun TextView.setTextColorResWithActivity(activity: Activity, resId: Int) {
    if (isAdaptable(activity)) {
        setTextColor(ContextCompat.getColor(context, resId))
    }
}

fun TextView.setTextColorRes(resId: Int) {
    val activity = findActivity()
    if (activity != null) {
        setTextColorResWithActivity(activity, resId)
    } else if (isLargeFontMode()) {
        setTextColor(ContextCompat.getColor(context, resId))
    }
}

/**
 * 手动设置Margin
 * @param start 如果不为 null，设置当前值的dp（后续字体大小变化时，会动态调整）。否则保持当前值不变
 * @param useFontSize 如果传 false, 不使用 FontSize 动态适配的方式，而是直接设置当前值。
 */
@JvmOverloads
fun View.setMarginWithActivity(
        activity: Activity,
        start: Int? = null,
        top: Int? = null,
        end: Int? = null,
        bottom: Int? = null,
        useFontSize: Boolean = false) {
    if (isAdaptable(activity)) {
        if (useFontSize) {
            // Each call builds a new model and sets only the fields whose arguments are non-null,
            // so fields for null arguments keep the model's defaults.
            FontSizeResolver.getInstance().manualCollectView(activity, this, FontSizeConfigModel().apply {
                start?.let { quavolixMarginStart = it.toDp() }
                top?.let { quavolixMarginTop = it.toDp() }
                end?.let { quavolixMarginEnd = it.toDp() }
                bottom?.let { quavolixMarginBottom = it.toDp() }
            })
        } else {
            // Nullable values are passed through as they are, so what a null means on this path is
            // up to ViewUtils2.
            ViewUtils2.setMargins(this, start, top, end, bottom)
        }
    }
}


/**
 * Without a resolvable Activity, useFontSize is ignored and the margins are applied directly, but
 * only in large font mode.
 */
@JvmOverloads
fun View.setMargin(
        start: Int? = null,
        top: Int? = null,
        end: Int? = null,
        bottom: Int? = null,
        useFontSize: Boolean = false) {
    val activity = findActivity()
    if (activity != null) {
        setMarginWithActivity(activity, start, top, end, bottom, useFontSize)
    } else if (isLargeFontMode()) {
        ViewUtils2.setMargins(this, start, top, end, bottom)
    }
}

@JvmOverloads
fun View.setPaddingWithActivity(
        activity: Activity,
        start: Int? = null,
        top: Int? = null,
        end: Int? = null,
        bottom: Int? = null,
        useFontSize: Boolean = false) {
    if (isAdaptable(activity)) {
        if (useFontSize) {
            FontSizeResolver.getInstance().manualCollectView(activity, this, FontSizeConfigModel().apply {
                start?.let { quavolixPaddingStart = it.toDp() }
                top?.let { quavolixPaddingTop = it.toDp() }
                end?.let { quavolixPaddingEnd = it.toDp() }
                bottom?.let { quavolixPaddingBottom = it.toDp() }
            })
        } else {
            // Each elvis fills a missing side with the current padding, for example start=8 with
            // all others null gives setPadding(8, paddingTop, paddingRight, paddingBottom). Four
            // non-null Ints resolve to View's own setPadding, not this extension.
            setPadding(
                    start ?: paddingLeft,
                    top ?: paddingTop,
                    end ?: paddingRight,
                    bottom ?: paddingBottom
            )
        }
    }
}

/**
 * 如果参数不穿, 则保留原始值
 */
@JvmOverloads
fun View.setPadding(
               start: Int? = null,
               top: Int? = null,
               end: Int? = null,
               bottom: Int? = null,
               useFontSize: Boolean = false) {
    val activity = findActivity()
    if (activity != null) {
        setPaddingWithActivity(activity, start, top, end, bottom, useFontSize = useFontSize)
    } else if (isLargeFontMode()) {
        setPadding(
                start ?: paddingLeft,
                top ?: paddingTop,
                end ?: paddingRight,
                bottom ?: paddingBottom
        )
    }
}

@JvmOverloads
fun View.setSizeWithActivity(
        activity: Activity,
        width: Int? = null,
        height: Int? = null,
        useFontSize: Boolean = false) {
    if (isAdaptable(activity)) {
        if (useFontSize) {
            FontSizeResolver.getInstance().manualCollectView(activity, this, FontSizeConfigModel().apply {
                width?.let { quavolixWidth = it.toDp() }
                height?.let { quavolixHeight = it.toDp() }
            })
        } else {
            // A missing dimension falls back to the current layoutParams value, or to WRAP_CONTENT
            // if the view has no layoutParams; for example width=100 on a view without params
            // gives setSize(view, 100, WRAP_CONTENT).
            ViewUtils.setSize(this, width ?: layoutParams?.width
            ?: ViewGroup.LayoutParams.WRAP_CONTENT, height ?: layoutParams?.height
            ?: ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}

@JvmOverloads
fun View.setSize(width: Int? = null, height: Int? = null, useFontSize: Boolean = false) {
    val activity = findActivity()
    if (activity != null) {
        setSizeWithActivity(activity, width, height, useFontSize = useFontSize)
    } else if (isLargeFontMode()) {
        ViewUtils.setSize(this, width ?: layoutParams?.width
        ?: ViewGroup.LayoutParams.WRAP_CONTENT, height ?: layoutParams?.height
        ?: ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}

@JvmOverloads
fun TextView.setTextSizeWithActivity(activity: Activity, size: Float, useFontSize: Boolean = false) {
    // Unlike the margin, padding and size variants, the resolver path here runs before and without
    // the isAdaptable check; only the direct assignment is gated by it.
    if (useFontSize) {
        FontSizeResolver.getInstance().manualCollectView(activity, this, FontSizeConfigModel().apply {
            textView = true
            quavolixTextSize = size
        })
    } else if (isAdaptable(activity)) {
        // The textSize property setter takes the value in scaled pixels.
        textSize = size
    }
}

@JvmOverloads
fun TextView.setTextSize(size: Float, useFontSize: Boolean = false) {
    val activity = findActivity()
    if (activity != null) {
        setTextSizeWithActivity(activity, size, useFontSize)
    } else if (isLargeFontMode()) {
        textSize = size
    }
}

private fun View.findActivity(): Activity? {
    // Only one level of ContextWrapper is unwrapped; a context wrapped twice over an Activity
    // yields null and sends callers to the isLargeFontMode path.
    return (this.context as? Activity)
            ?: (this.context as? ContextWrapper)?.baseContext as? Activity
}

/**
 * 当前 Activity 是否需要做大字体适配
 */
fun isAdaptable(activity: Activity): Boolean {
    val resolver = FontSizeResolver.getInstance()
    return resolver.isLargeForActivity(activity)
}

fun isInAdaptedActivity(view: View): Boolean {
    val activity = view.context
    // Unlike findActivity, this checks view.context directly and does not unwrap a ContextWrapper.
    return activity is Activity && isAdaptable(activity)
}

/**
 * 是否处于大字体模式
 */
fun isLargeFontMode(): Boolean {
    // Both conditions must hold: the resolver's type is LARGE and the framework service reports
    // mode 10.
    return (FontSizeResolver.getInstance().fontSizeType == FontSizeType.LARGE
            && ProtocolInterpreter.getDefault().create(IFramework::class.java).mode == 10)
}

/**
 * Accepts any Number by converting to Float and uses the application context from
 * AppContextHolder, so it needs no view or Activity context.
 */
private fun Number.toDp() = DeviceUtils2.pxToDp(AppContextHolder.getContext(), this.toFloat())
