/*
 * Builds a top-bar message entry from an icon and a badge text view, both inflated into this
 * RelativeLayout. The icon can come from two sources. reset() reads a URL from TopBarSettings and
 * falls back to the bundled drawable. apply() loads the URL carried by an HqppTopConfig. After
 * either path sets an icon, the optional OnIconLoadResultListener is told. updateBadge() turns a
 * count into badge text, and setBadgeText() sizes, places or hides the badge based on that text.
 * Colors set by reset() and by apply() overwrite each other, so whichever runs last wins.
 */
package com.oblatia.common.bar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.oblatia.common.ConfigCallback
import com.oblatia.common.HqppTopConfig
import com.oblatia.framework.skin.ThemeManager
import com.oblatia.framework.inflater.ViewInflaterProvider
import com.oblatia.period.base.R
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils2
import com.oblatia.yunqi.base.utils.EmptyImageLoadListener
import com.oblatia.yunqi.base.utils.loadImageWithCallback

class HomeNavMsgBoxView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), ConfigCallback<HqppTopConfig> {
    val iconView: LoaderImageView

    val pointView: TextView

    interface OnIconLoadResultListener {
        fun onIconLoaded(view: LoaderImageView)
    }

    /**
     * When this is null, icon changes happen silently. It is called only after a drawable has
     * actually been set, never when a load fails.
     */
    var mOnIconLoadResultListener: OnIconLoadResultListener? = null

    fun setOnIconLoadResultListener(listener: OnIconLoadResultListener) {
        mOnIconLoadResultListener = listener
    }

	/**
	 * Inflation must come before both findViewById calls, or they find nothing. Because
	 * attachToRoot is true, the children are added directly to this layout. The default icon shows
	 * until reset() or apply() replaces it.
	 */
	init {
		ViewInflaterProvider.getInstance(context).getLayoutInflater()
            .inflate(R.layout.layout_common_home_nav_msg_box, this, true)
		iconView = findViewById(R.id.iv_msg_icon)
        pointView = findViewById(R.id.tv_msg_icon)
		iconView.setImageResource(R.drawable.home_navbar_icon_message)
	}

    /**
     * A non-empty URL is loaded asynchronously, so the current icon stays until onSuccess runs. An
     * empty or null URL swaps in the bundled drawable and notifies the listener at once.
     */
    override fun reset() {
        val iconUrl = TopBarSettings.getMessageIcon()
        if (!iconUrl.isNullOrEmpty()) {
            iconView.loadImageWithCallback(iconUrl, listener = object : EmptyImageLoadListener() {
                override fun onSuccess(
                    imageView: ImageView?,
                    bitmap: Bitmap?,
                    url: String?,
                    vararg params: Any?
                ) {
                    // Any exception while wrapping or setting the bitmap is printed and swallowed.
                    // The icon then stays unchanged and the listener is not called.
                    try {
                        val drawable = BitmapDrawable(resources, bitmap)
                        iconView?.setImageDrawable(drawable)
                        mOnIconLoadResultListener?.onIconLoaded(iconView)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        } else {
            iconView.setImageResource(R.drawable.home_navbar_icon_message)
            mOnIconLoadResultListener?.onIconLoaded(iconView)
        }

        // Theme colors are reapplied on every reset(), whichever icon branch ran. This overwrites
        // any colors set earlier by apply().
        ThemeManager.getInstance().setViewBackgroundColor(pointView, R.color.red_e)
        ThemeManager.getInstance().setViewTextColor(pointView, R.color.white_an)

    }

    /**
     * For example, 150 gives "99+", 7 gives "7", and 0 with isHasHongdian true gives "", which
     * shows a plain dot. 0 with false gives null, which hides the badge. Negative counts behave
     * like zero.
     */
    fun updateBadge(badgeNumber: Int, isHasHongdian: Boolean) {
        when {
            badgeNumber >= 100 -> setBadgeText("99+")
            badgeNumber > 0 -> setBadgeText(badgeNumber.toString())
            isHasHongdian -> setBadgeText("")
            else -> setBadgeText(null)
        }
    }

    /**
     * Null text, or layout params that are not MarginLayoutParams, hide the badge. Otherwise the
     * text length picks the geometry. Length 0 gives a 10dp dot, 1 a 16dp square, 2 a wrap-width
     * pill with 4dp side padding, and 3 or more, such as "99+", a wrap-width pill with 6dp
     * padding. The left margin shrinks as the badge widens.
     */
    fun setBadgeText(text: String?) {
        val params = pointView.layoutParams as? MarginLayoutParams
        if (text != null && params != null) {
            pointView.visibility = View.VISIBLE
            when(text.length) {
                0 -> {
                    params.leftMargin = (DeviceUtils2.dpToPx(context, 32f))
                    params.topMargin = (DeviceUtils2.dpToPx(context, 4f))
                    params.width = (DeviceUtils2.dpToPx(context, 10f))
                    params.height = (DeviceUtils2.dpToPx(context, 10f))
                    pointView.setPadding(0, 0, 0, 0)
                }
                1 -> {
                    params.leftMargin = (DeviceUtils2.dpToPx(context, 28f))
                    params.topMargin = (DeviceUtils2.dpToPx(context, 1f))
                    params.width = (DeviceUtils2.dpToPx(context, 16f))
                    params.height = (DeviceUtils2.dpToPx(context, 16f))
                    pointView.setPadding(0, 0, 0, 0)
                }
                2 -> {
                    params.leftMargin = (DeviceUtils2.dpToPx(context, 25f))
                    params.topMargin = (DeviceUtils2.dpToPx(context, 1f))
                    params.width = (ViewGroup.LayoutParams.WRAP_CONTENT)
                    params.height = (DeviceUtils2.dpToPx(context, 16f))
                    pointView.setPadding(DeviceUtils2.dpToPx(context, 4f), 0, DeviceUtils2.dpToPx(context, 4f), 0)
                }
                else -> {
                    params.leftMargin = (DeviceUtils2.dpToPx(context, 16f))
                    params.topMargin = (DeviceUtils2.dpToPx(context, 1f))
                    params.width = (ViewGroup.LayoutParams.WRAP_CONTENT)
                    params.height = (DeviceUtils2.dpToPx(context, 16f))
                    pointView.setPadding(DeviceUtils2.dpToPx(context, 6f), 0, DeviceUtils2.dpToPx(context, 6f), 0)
                }
            }

            pointView.text = text
            // The layout params were changed in place rather than reassigned, so a layout pass is
            // requested explicitly for the new size and margins to take effect.
            requestLayout()
        } else {
            // Hiding leaves the previous text and layout params as they were. The next visible
            // call overwrites them.
            pointView.visibility = View.GONE
        }
    }

    /**
     * No fallback drawable is used here, and the listener is told only on success. Each color is
     * applied only when the config supplies it, and it stays until reset() reapplies the theme
     * colors.
     */
    override fun apply(config: HqppTopConfig) {
        iconView.loadImageWithCallback(config.msgIconUrl, listener = object : EmptyImageLoadListener() {
            override fun onSuccess(
                imageView: ImageView?,
                bitmap: Bitmap?,
                url: String?,
                vararg params: Any?
            ) {
                try {
                    val drawable = BitmapDrawable(resources, bitmap)
                    iconView?.setImageDrawable(drawable)
                    mOnIconLoadResultListener?.onIconLoaded(iconView)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        config.msgUnreadBgColor?.toInt()?.let {
            pointView.setBackgroundColor(it)
        }

        config.msgUnreadTextColor?.toInt()?.let {
            pointView.setTextColor(it)
        }

    }
}
