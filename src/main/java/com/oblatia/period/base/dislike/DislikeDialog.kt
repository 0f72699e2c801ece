/*
 * Shows a popup anchored at a tapped point (centerX, centerY) that lists two groups of feedback
 * labels from config.fb_labels: dislike and content. The constructor reads screen metrics, then
 * initViews inflates the layout, fills two flexbox RecyclerViews with FeedbackAdapter and
 * registers a pre-draw listener. On the first pre-draw, once the content has been measured, that
 * listener places the panel above or below the anchor with the matching arrow and starts a
 * scale-and-fade entrance. Tapping a label submits it, posts a DislikeEvent, shows a toast and
 * dismisses, and tapping outside the panel also dismisses.
 */
package com.oblatia.period.base.dislike

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.lifecycle.ActivityStackManager
import com.oblatia.framework.ui.base.BaseDialog
import com.oblatia.framework.ui.gray.ToastUtil
import com.oblatia.period.base.R
import com.oblatia.period.base.feedback.NewsCloseFeedBackModel
import com.oblatia.sdk.core.DeviceUtils2
import com.oblatia.yunqi.base.utils.EventBusUtils
import app.animation.Animator2
import app.ui.animation.AnimatorHelper2
import app.ui.animation.AnimatorSet2
import app.network.DefaultResponseCallback

class DislikeDialog @JvmOverloads constructor(
    context: Context,
    centerX: Int,
    centerY: Int,
    var config: DislikeConfig?
) : BaseDialog(context) {
    var layoutMain: LinearLayout? = null

    var layoutContent: LinearLayout? = null

    var layoutFeedbackContent: LinearLayout? = null

    var layoutArrowTop: LinearLayout? = null

    var layoutArrowBottom: LinearLayout? = null

    var tvDislike: TextView? = null

    var noInterestingRecyclerView: RecyclerView? = null

    var tvContentFeedback: TextView? = null

    var contentFeedbackRecyclerView: RecyclerView? = null

    private var centerX: Int = 0

    private var centerY: Int = 0

    /**
     * Guards the pre-draw listener, which stays registered and fires before every frame, so that
     * layout placement and the entrance animation run only on the first pass.
     */
    private var animated: Boolean = false //是否完成进入动画

    var dialogContext: Context? = null

    var screenWidth: Int = 0

    var screenHeight: Int = 0

    /**
     * 20dp in pixels; half of it is subtracted from centerX to give the arrow's left margin.
     */
    private var marginPx: Int = 0

    /**
     * 32dp in pixels; half of it is subtracted from centerY when the content panel's top margin is
     * computed.
     */
    private var arrowHeightPx: Int = 0

    var location = IntArray(2)

    init {
        dialogContext = context
        this.centerX = centerX
        this.centerY = centerY
        screenWidth = DeviceUtils2.getStatusBarHeight(resolveActivity(context))
        // Compared against centerY to decide whether the panel opens above or below the anchor.
        screenHeight = DeviceUtils2.getDisplayHeight(context)
        marginPx = DeviceUtils2.dpToPx(AppContextHolder.getContext(), 20f)
        arrowHeightPx = DeviceUtils2.dpToPx(AppContextHolder.getContext(), 32f)

        //oppo设备支持com.oppo.feature.screen.heteromorphism特性时，宽度为原来的两倍
        doubleWidthForOppo()
        //FtFeature支持特性0x20时，宽度为原来的两倍
        doubleWidthForFeature()

        // Runs last so that every metric the pre-draw listener reads is already set when initViews
        // registers it.
        initViews()
    }

    private fun initViews() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.layout_double_feeds_feedback_dialog)

        layoutMain = findViewById(R.id.layout_main)
        layoutContent = findViewById(R.id.layout_content)
        layoutFeedbackContent = findViewById(R.id.layout_feedback_content)
        layoutArrowTop = findViewById(R.id.layout_arrow_top)
        layoutArrowBottom = findViewById(R.id.layout_arrow_bottom)
        tvDislike = findViewById(R.id.tv_dislike)
        noInterestingRecyclerView = findViewById(R.id.no_intesting_recycleview)
        tvContentFeedback = findViewById(R.id.tv_content_feedback)
        contentFeedbackRecyclerView = findViewById(R.id.content_feedback_recyclerview)

        // A null config or missing labels gives an empty list, which hides that group's title and
        // list.
        val noInterestingData = config?.fb_labels?.dislike ?: arrayListOf()
        setDislikeVisibility(noInterestingData.isNotEmpty())
        val noInterestingAdapter = FeedbackAdapter(noInterestingData)
        noInterestingAdapter.setOnItemClickListener(createItemClickListener())
        // Flexbox wraps the labels onto new rows as their widths require, instead of laying out
        // one label per row.
        noInterestingRecyclerView?.layoutManager = FlexboxLayoutManager(dialogContext)
        noInterestingRecyclerView?.adapter = noInterestingAdapter

        val contentData = config?.fb_labels?.content ?: arrayListOf()
        setContentFeedbackVisibility(contentData.isNotEmpty())
        val feedbackAdapter = FeedbackAdapter(contentData)
        feedbackAdapter.setOnItemClickListener(createItemClickListener())
        contentFeedbackRecyclerView?.layoutManager = FlexboxLayoutManager(dialogContext)
        contentFeedbackRecyclerView?.adapter = feedbackAdapter

        val layoutParams = layoutMain?.layoutParams
        // 设置宽高
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // layoutMain spans the full display height, so a tap anywhere outside the panel reaches
        // its dismiss listener.
        layoutParams?.height = DeviceUtils2.getDisplayHeight(context)
        layoutMain?.layoutParams = layoutParams
        val windowParams = window?.attributes
        windowParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = windowParams
        window?.setBackgroundDrawable(ColorDrawable(0x0000ff00))

        // Registered after setContentView, so the first pre-draw sees a measured layoutContent.
        registerPreDrawListener()

        bindClickListeners()
    }

    //    oppo设备支持com.oppo.feature.screen.heteromorphism特性时，宽度为原来的两倍
    private fun doubleWidthForOppo() {
        try {
            val packageManager = context?.packageManager
            // If the lookup throws, the exception is printed and screenWidth is left unchanged.
            if (packageManager?.hasSystemFeature("com.oppo.feature.screen.heteromorphism") == true) {
                screenWidth *= 2
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    //    FtFeature支持特性0x20时，宽度为原来的两倍
    private fun doubleWidthForFeature() {
        try {
            val classLoader = context?.classLoader
            // Reflection: if the class or method can't be found, the empty catch swallows the
            // error and the width stays as it was.
            val clazz = classLoader?.loadClass("com.util.FtFeature")
            val method = clazz?.getMethod("isFeatureSupport", Int::class.java)
            val obj = method?.invoke(clazz, 0x00000020)
            // A null or non-Boolean result counts as unsupported.
            val isVivoDualScreen = obj as? Boolean
            if (isVivoDualScreen == true) {
                screenWidth *= 2
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Each adapter gets its own listener instance, and both instances behave the same way.
     */
    private fun createItemClickListener(): BaseQuickAdapter.OnItemClickListener {
        return BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val data = adapter.data[position] as NewsCloseFeedBackModel
            val list = mutableListOf<NewsCloseFeedBackModel>()
            list.add(data)
            DislikeRepository().submitFeedback(config!!, list, 1, DefaultResponseCallback())
            //发送事件
            EventBusUtils.post(DislikeEvent(config!!, list))
            ToastUtil.showToast(AppContextHolder.getContext(), "将为您优化推荐结果")
            // Dismisses only after the submit call, the event and the toast have been issued.
            dismiss()
        }
    }

    private fun playEntranceAnimation(top: Boolean) {
        // Scaling grows from the anchor's horizontal position.
        layoutContent?.pivotX = centerX.toFloat()
        //缩放动画锚点
        if (top) {
            layoutContent?.pivotY = 0f
        } else {
            layoutContent?.pivotY = layoutContent?.height?.toFloat() ?: 0f
        }
        //缩放动画
        val animatorSet = AnimatorSet2()
        animatorSet.playTogether(
            AnimatorHelper2.ofFloat(layoutContent, "scaleX", 0.1f, 1f),
            AnimatorHelper2.ofFloat(layoutContent, "scaleY", 0.1f, 1f),
            AnimatorHelper2.ofFloat(layoutContent, "alpha", 0.0f, 1.0f)
        )
        // Over 300 ms the panel scales from 10% to full size and fades from invisible to opaque.
        animatorSet.duration = 300
        animatorSet.start()
        animatorSet.addListener(object : Animator2.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator2) {
                layoutContent?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator2) {
            }

            override fun onAnimationCancel(animation: Animator2) {
            }

            override fun onAnimationStart(animation: Animator2) {
            }
        })
    }

    private fun setContentFeedbackVisibility(visibility: Boolean) {
        tvContentFeedback?.visibility = if (visibility) View.VISIBLE else View.GONE
        contentFeedbackRecyclerView?.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    private fun setDislikeVisibility(visibility: Boolean) {
        tvDislike?.visibility = if (visibility) View.VISIBLE else View.GONE
        noInterestingRecyclerView?.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    private fun resolveActivity(context: Context): Activity? {
        // Falls back to the top activity held by ActivityStackManager when the given context is
        // not an Activity.
        return if (context is Activity) {
            context
        } else {
            val activityRef = ActivityStackManager.getInstance().getTopActivityRef()
            activityRef.getActivity()
        }
    }

    private fun registerPreDrawListener() {
        layoutMain?.viewTreeObserver?.addOnPreDrawListener {
            if (!animated) {
                animated = true
                // The measured height is valid at pre-draw time; it falls back to 0 if
                // layoutContent is missing.
                val contentHeight = layoutContent?.measuredHeight ?: 0
                var top = false
                // An anchor in the lower half opens the panel above it. With screenHeight 2000,
                // centerY 1400, arrowHeightPx 96 and contentHeight 500, 1400 ≥ 1000, so topMargin
                // = 1400 − 48 − 500 = 852 and the panel ends 48px above the anchor.
                if (centerY >= screenHeight / 2) {
                    val arrowParams = layoutArrowBottom?.layoutParams as? LinearLayout.LayoutParams
                    // The arrow's left edge sits half of marginPx left of the anchor; with centerX
                    // 540 and marginPx 60, leftMargin is 510.
                    arrowParams?.leftMargin = (centerX - marginPx / 2)
                    layoutArrowBottom?.layoutParams = arrowParams
                    layoutArrowTop?.visibility = View.GONE
                    layoutArrowBottom?.visibility = View.VISIBLE
                    val contentParams = layoutContent?.layoutParams as? LinearLayout.LayoutParams
                    contentParams?.topMargin = (centerY - arrowHeightPx / 2 - contentHeight)
                    layoutContent?.layoutParams = contentParams
                } else {
                    top = true
                    val arrowParams = layoutArrowTop?.layoutParams as? LinearLayout.LayoutParams
                    arrowParams?.leftMargin = (centerX - marginPx / 2)
                    layoutArrowTop?.layoutParams = arrowParams
                    layoutArrowTop?.visibility = View.VISIBLE
                    layoutArrowBottom?.visibility = View.GONE
                    val contentParams = layoutContent?.layoutParams as? LinearLayout.LayoutParams
                    // An anchor in the upper half starts the panel half an arrow height above it;
                    // centerY 400 with arrowHeightPx 96 gives topMargin 352.
                    contentParams?.topMargin = (centerY - arrowHeightPx / 2)
                    layoutContent?.layoutParams = contentParams
                }
                playEntranceAnimation(top)
            }
            // Returning true lets every draw go ahead, including the ones that come after the
            // first pass.
            true
        }
    }

    private fun bindClickListeners() {
        layoutMain?.setOnClickListener {
            // A tap on the background outside the panel closes the dialog.
            dismiss()
        }
        // 消费点击事件，不触发关闭
        layoutArrowTop?.setOnClickListener {
        }
        layoutArrowBottom?.setOnClickListener {
        }
        layoutFeedbackContent?.setOnClickListener {
        }
    }

    override fun dismiss() {
        try {
            // Dismiss is called from both the label taps and the background tap, and any exception
            // it throws is printed rather than propagated.
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
