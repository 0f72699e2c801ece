/*
 * Drives a PraiseAttitudeView from praise state: updatePraise sets the count text, its color and
 * visibility, swaps the icon, and starts the praise animation when the state turns from not
 * praised to praised. Playback goes through a PraisePagHelper created by initHelper during
 * construction, so the animation setters act on that helper and do nothing while it is null.
 * Playback waits briefly on a coroutine, and doScroll cancels a pending play so that scrolling a
 * list does not start animations. Icon and color setters only store values for later updates,
 * while setImageSize resizes the view at once.
 */
package com.velmefen.seeyou.community.ui.views.attitude.utils

import android.content.Context
import android.view.View
import com.velmefen.seeyou.community.ui.util.StringUtils
import com.velmefen.seeyou.community.ui.views.attitude.PraiseAttitudeView
import com.oblatia.framework.skin.ThemeManager
import com.oblatia.period.base.R
import com.oblatia.sdk.core.DeviceUtils2
import com.oblatia.sdk.core.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class PraiseAttitudeViewHelper(
    context: Context,
    praiseAttitudeView: PraiseAttitudeView
) {
    protected var context: Context = context
    protected var praiseView: PraiseAttitudeView = praiseAttitudeView
    private val tag = "PraiseAttitudeViewHelper"

    private var imageSize = 20f
    private var textColorSelected = com.oblatia.framework.ui.R.color.red_b
    private var textColorNormal = com.oblatia.framework.ui.R.color.colour_c
    private var iconSelected = R.drawable.communityui_flow_icon_love_on_select
    private var iconNormal = R.drawable.communityui_flow_icon_love_on_normal
    private var animating = false
    /**
     * Starts true, so the first updatePraise(true, ...) never animates; updatePraise rewrites it
     * after updateImage, so the check compares against the previous call.
     */
    private var isLastPraised = true
    private var loading = false
    private var needAnimation = true
    private var defaultText: String = ""
    private var pagHelper: PraisePagHelper? = null
    private var scrolling = false
    private var animationJob: Job? = null
    /**
     * The creation time in milliseconds, used only to tell instances apart in log lines.
     */
    private var page = System.currentTimeMillis()

    private var hideWhenZero = false

    /**
     * initHelper runs here, before any subclass init block, so subclass setters such as
     * setAnimationPath reach the helper it creates; pagHelper and the other fields are declared
     * above this block, so their initializers do not overwrite what it sets.
     */
    init {
        LogUtils.debug(tag, "init====pageCode ===$page")
        initHelper()
        defaultText = context.resources.getString(R.string.base_praise_default_text)
    }

    protected fun getPraiseHelper(): PraisePagHelper? {
        return pagHelper
    }

    protected fun setPraiseHelper(pagHelper: PraisePagHelper?) {
        this.pagHelper = pagHelper
    }

    fun setAnimationPath(animationPath: String) {
        pagHelper?.setPath(animationPath)
    }


    open fun setTextColorSelected(textColorSelected: Int) {
        this.textColorSelected = textColorSelected
    }


    open fun setTextColorNormal(textColorNormal: Int) {
        this.textColorNormal = textColorNormal
    }

    fun setDefaultText(defaultText: String) {
        this.defaultText = defaultText
    }

    private fun updateText(count: Int?, isPraised: Boolean) {
        val defaultWidth = praiseView.textView?.paint?.measureText(praiseView.textView?.text?.toString() ?: "")
        // A null or non-positive count shows defaultText; a count of 12000, for example, goes
        // through StringUtils.formatYiOrWan(12000L).
        val countText = if ((count
                ?: 0) <= 0
        ) defaultText else StringUtils.formatYiOrWan((count ?: 0).toLong())
        val width = praiseView.textView?.paint?.measureText(countText)

        praiseView.textView.text = countText
        // Only an explicit 0 hides the text; a null count still shows the default text.
        if (hideWhenZero && count != null && count == 0) {
            praiseView.textView.visibility = View.GONE
        } else {
            praiseView.textView.visibility = View.VISIBLE
        }

        // The selected color needs both a positive count and a praised state; praised with a count
        // of 0 or null keeps the normal color.
        ThemeManager.getInstance().setTextColor(
            praiseView.textView, if ((count ?: 0) > 0 && isPraised) textColorSelected
            else textColorNormal
        )
    }

    private fun updateImage(isPraised: Boolean) {
        LogUtils.debug(tag, "setPraiseImage===page===$page====isPraised===$isPraised")
        if (isPraised) {
            praiseView.imageView.setImageDrawable(
                ThemeManager.getInstance().getDrawable(iconSelected)
            )
            // Animates only on a change from not praised to praised, while animation is enabled
            // and no loading update is flagged.
            if (needAnimation && !isLastPraised && !loading) {
                // Plays the animation after a short delay unless a scroll happened meanwhile
                animationJob = GlobalScope.launch(Dispatchers.Main) {
                    // The animating flag covers the 40 ms wait, during which doScroll sets
                    // scrolling; after the wait a set flag is cleared and play is skipped.
                    animating = true
                    withContext(Dispatchers.IO) {
                        delay(40)
                    }
                    animating = false
                    if (scrolling) {
                        scrolling = false
                        LogUtils.debug(tag, "setPraiseImage===isCheckScroll==执行return=$page")
                        return@launch
                    }
                    pagHelper?.play()
                }
            }
        } else {
            praiseView.imageView.setImageDrawable(
                ThemeManager.getInstance().getDrawable(iconNormal)
            )
        }
        // The loading flag suppresses the animation for one update only, because it is cleared
        // after every image update.
        if (loading) {
            loading = false
        }
    }

    /**
     * Shows the default text in the normal color and the normal icon, but leaves isLastPraised
     * unchanged.
     */
    fun resetState() {
        updateText(0, false)
        updateImage(false)
    }

    fun reset() {
        resetState()
        pagHelper?.reset()
    }

    fun doScroll() {
        if (animating) {
            scrolling = true
        }
        LogUtils.debug(tag, "doScroll===page===$page")
        // Cancelling the job stops a delayed play that has not yet reached pagHelper.play.
        animationJob?.cancel()
        pagHelper?.onScroll()
    }

    fun release() {
        pagHelper?.release()
    }

    fun setAnimationProgress(progress: Float) {
        pagHelper?.setProgress(progress)
    }

    fun setAnimationLoopCount(loopCount: Int) {
        pagHelper?.setLoopCount(loopCount)
    }


    /**
     * The default helper forwards its click back to the icon view, whose click listener then calls
     * the view's ClickListener.
     */
    open fun initHelper() {
        pagHelper = PraisePagHelper(context, praiseView)
        pagHelper?.setListener(object : PraiseAnimationListener {
            override fun onClick() {
                praiseView.imageView?.performClick()
            }
        })
    }


    val isPlaying: Boolean
        get() = pagHelper?.isPlaying() ?: false

    /**
     * Converts dp to pixels; setImageSize passes the same value twice, so 24f gives a 24 dp
     * square.
     */
    open fun applyImageSize(width: Float, height: Float) {
        val layoutParams = praiseView.imageView.layoutParams
        layoutParams.width = DeviceUtils2.dip2px(
            context, width
        )
        layoutParams.height = DeviceUtils2.dip2px(
            context, height
        )
        praiseView.imageView.layoutParams = layoutParams
    }

    open fun setIconSelected(iconSelected: Int) {
        this.iconSelected = iconSelected
    }

    open fun setIconNormal(iconNormal: Int) {
        this.iconNormal = iconNormal
    }

    fun getImageSize(): Float {
        return imageSize
    }

    fun setImageSize(imageSize: Float) {
        this.imageSize = imageSize
        applyImageSize(this.imageSize, this.imageSize)
    }

    // Stores the size without resizing the image view
    fun setImageSizeValue(imageSize: Float) {
        this.imageSize = imageSize
    }

    fun setAnimationEnabled(animationEnabled: Boolean) {
        needAnimation = animationEnabled
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    open fun setTextColor(textColor: Int) {
        ThemeManager.getInstance().setTextColor(
            praiseView.textView,
            textColor
        )
    }

    open fun setTextSize2(textSize2: Float) {
        praiseView.textView.textSize = textSize2
    }

    fun setHideWhenZero(hideWhenZero: Boolean) {
        this.hideWhenZero = hideWhenZero
    }

    open fun updatePraise(isPraised: Boolean, count: Int?) {
        updateText(count, isPraised)
        updateImage(isPraised)
        isLastPraised = isPraised
    }


}
