/*
 * Shows a shopping-cart button with an optional hint label at the bottom of a post detail page.
 * The constructor inflates the layout, routes three child views to one click handler, and prepares
 * image options and a pop-in animation for the label. bindPlugin fills the icon and label from a
 * ShoppingPluginModel and reports the show to the listener. restartWarnAnimation then fades and
 * scales a visible label in, and clicks forward the model's info. The listener must be registered
 * before bindPlugin, or the show callback is not sent.
 */
package com.velmefen.seeyou.ui.activity.community.views

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.velmefen.seeyou.ui.activity.community.model.ShoppingPluginModel
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.skin.ThemeManager
import com.oblatia.period.base.R
import com.oblatia.sdk.common.image.ImageLoadOptions
import com.oblatia.sdk.common.image.ImageLoader
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils2
import com.oblatia.sdk.core.StringUtils
import com.oblatia.yunqi.base.utils.ViewInflater as InflaterUtils

/**
 *
 * 描述：帖子详情，商品购物车
 *
 */
class DetailBottomShoppingCarView : RelativeLayout, View.OnClickListener {

    private var shoppingPluginModel: ShoppingPluginModel? = null
    private var imageOptions: ImageLoadOptions? = null

    /**
     * Set through setOnShoppingClickListener. bindPlugin and onClick call it only when it is
     * non-null, so events before registration are dropped.
     */
    private var shoppingClickListener: ShoppingClickListener? = null
    // 购物车图标view
    var shoppingIconView: LoaderImageView? = null
        private set
    // 购物车和warn textview之间的view
    private var shoppingSpaceView: View? = null
    // 购物车上方的文案提醒
    var shoppingWarnTextView: TextView? = null
        private set
    // 点击事件
    private var clickView: View? = null

    private var alphaAnimator: ObjectAnimator? = null
    private var scaleXAnimator: ObjectAnimator? = null
    private var scaleYAnimator: ObjectAnimator? = null
    private var animatorSet: AnimatorSet? = null
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        InflaterUtils.getInflater().inflate(R.layout.layout_detail_bottom_shopping_card_view, this)
        shoppingIconView = findViewById<LoaderImageView>(R.id.common_input_bar_shopping_imv)
        shoppingSpaceView = findViewById<View>(R.id.view_shopping_view_space)
        shoppingWarnTextView = findViewById<TextView>(R.id.shopping_warn_tv)
        clickView = findViewById<View>(R.id.shopping_view_click)
        clickView?.setOnClickListener(this)
        shoppingIconView?.setOnClickListener(this)
        shoppingWarnTextView?.setOnClickListener(this)
        initImageOptions()
        initAnimators()
    }

    /**
     * 初始化动画结束是复原状态
     */
    private fun initAnimators() {
        // All three animators run from 0 to 1 over 400 ms together, so the label grows from
        // transparent and zero size to full.
        alphaAnimator = ObjectAnimator.ofFloat(shoppingWarnTextView, "alpha", 0f, 1f).setDuration(400)
        scaleXAnimator = ObjectAnimator.ofFloat(shoppingWarnTextView, "scaleX", 0f, 1f).setDuration(400)
        scaleYAnimator = ObjectAnimator.ofFloat(shoppingWarnTextView, "scaleY", 0f, 1f).setDuration(400)
        animatorSet = AnimatorSet().apply {
            playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator)
        }
        animatorSet?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // do nothing
            }

            // Android's Animator also calls onAnimationEnd after a cancel, so cancelWarnAnimation
            // leaves the label fully shown as well.
            override fun onAnimationEnd(animation: Animator) {
                shoppingWarnTextView?.alpha = 1f
                shoppingWarnTextView?.scaleX = 1f
                shoppingWarnTextView?.scaleY = 1f
                shoppingWarnTextView?.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {
                // do nothing
            }

            override fun onAnimationRepeat(animation: Animator) {
                // do nothing
            }
        })
        // Scaling pivots on the left edge at 7dp down, so the label grows outward from the left.
        shoppingWarnTextView?.pivotX = 0f
        shoppingWarnTextView?.pivotY = DeviceUtils2.dpToPx(AppContextHolder.getContext(), 7f).toFloat()
    }

    private fun initImageOptions() {
        // 24dp converted to pixels, used as both the width and the height of the loaded icon.
        val roundedCornersBitmapProcessor = DeviceUtils2.dpToPx(AppContextHolder.getContext(), 24f)
        imageOptions = ImageLoadOptions().apply {
            width = roundedCornersBitmapProcessor
            height = roundedCornersBitmapProcessor
            scaleType = ImageView.ScaleType.FIT_XY
            placeholderResId = R.drawable.details_bar_icon_shopp
            errorResId = R.drawable.details_bar_icon_shopp
            memoryCacheOnly = true
        }
    }

    fun bindPlugin(shoppingPluginModel: ShoppingPluginModel?) {
        // A null model is ignored, which keeps the previous icon, label and stored model and skips
        // the show callback.
        if (shoppingPluginModel == null) {
            return
        }
        this.shoppingPluginModel = shoppingPluginModel
        // Loads the remote icon when button_icon is non-empty. Otherwise it uses the bundled cart
        // drawable, which the options also set as the placeholder and error image.
        if (StringUtils.isNotEmpty(shoppingPluginModel.button_icon)) {
            ImageLoader.getInstance().loadImage(AppContextHolder.getContext(), shoppingIconView, shoppingPluginModel.button_icon, imageOptions, null)
        } else {
            ThemeManager.getInstance().setImageDrawable(shoppingIconView, R.drawable.details_bar_icon_shopp)
        }
        // The label shows only when has_btn equals 1 and btn_txt is non-empty. For example,
        // has_btn 1 with btn_txt null gives an empty string, so the label is hidden.
        val hasBtn = shoppingPluginModel.info?.has_btn == 1
        val btnTxt = shoppingPluginModel.info?.btn_txt ?: ""
        if (StringUtils.isNotEmpty(btnTxt) && hasBtn) {
            shoppingWarnTextView?.text = btnTxt
            shoppingWarnTextView?.visibility = View.VISIBLE
            // Alpha starts at 0, so the label stays invisible until restartWarnAnimation fades it
            // in. The GONE branch restores alpha 1.
            shoppingWarnTextView?.alpha = 0f
        } else {
            shoppingWarnTextView?.visibility = View.GONE
            shoppingWarnTextView?.alpha = 1f
        }
        shoppingClickListener?.onShoppingShow(shoppingPluginModel.info)
    }

    fun restartWarnAnimation () {
        // Only a visible label animates. Cancelling first stops any run in progress before it
        // replays from the start values.
        if (shoppingWarnTextView?.visibility == View.VISIBLE) {
            cancelWarnAnimation()
            animatorSet?.start()
        }
    }

    fun cancelWarnAnimation() {
        animatorSet?.cancel()
    }

    override fun onClick(v: View?) {
        // Each of the three targets sends the same callback with the current info, which is null
        // until bindPlugin has received a model.
        if (v == clickView || v == shoppingIconView || v == shoppingWarnTextView) {
            shoppingClickListener?.onShoppingClick(shoppingPluginModel?.info)
        }
    }

    fun setOnShoppingClickListener(shoppingClickListener: ShoppingClickListener) {
        this.shoppingClickListener = shoppingClickListener
    }
}
