/*
 * Runs the dismissible bottom sheet shown inside a DislikeActivity. setup binds the views and
 * plays the enter animations. The sheet closes on a tap on close or the background, or when it is
 * dragged fully down. When the protocol service reports personal recommendation off, it also shows
 * an offer to turn it on and logs statistics through reportEvent. setup must run before any other
 * call, because mConfig and mLayout are lateinit and reportEvent reads mConfig.
 */
package com.oblatia.period.base.dislike

import android.support.constraint.ConstraintLayout
import android.support.design.widget.BottomSheetBehavior
import android.view.View
import android.view.animation.AnimationUtils
import app.common.data.callback.DataCallback
import app.network.DefaultResponseCallback
import app.common.util.ActivityUtil as ActivityUtils
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.statistics.StatisticsManager
import com.oblatia.framework.summer.ProtocolInterpreter
import com.oblatia.framework.ui.gray.ToastUtil
import com.oblatia.period.base.R
import com.oblatia.period.base.feedback.NewsCloseFeedBackModel
import com.oblatia.protocol.PeriodBase2SeeyouProtocol
import com.brivirix.roundcorners.RoundTextView

abstract class DislikeHelper(val activity: DislikeActivity) {
    companion object {
        private const val TAG = "DislikeHelper"
        private const val CONFIG_KEY = "key_config"

        fun getTag(): String {
            return TAG
        }

        fun getConfigKey(): String {
            return CONFIG_KEY
        }
    }

    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    lateinit var mLayout: View
    private var icLayout: View? = null
    private var backgroundLayout: View? = null
    private var closeButton: View? = null
    private var roundLayout: View? = null
    private var openRecommendLayout: ConstraintLayout? = null
    protected var openButton: RoundTextView? = null

    private val submitter = DislikeRepository()

    lateinit var mConfig: DislikeConfig
    /**
     * config and layout read the lateinit fields, so reading either before setup throws
     * UninitializedPropertyAccessException.
     */
    val config get() = mConfig
    val layout get() = mLayout

    /**
     * Only the background fade carries the DismissListener, so the activity finishes when the
     * alpha-out animation ends, however long the sheet's slide-out runs.
     */
    open fun dismissWithAnimation(activity: DislikeActivity) {
        icLayout?.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.dislike_trans_out))
        val animation = AnimationUtils.loadAnimation(activity, R.anim.dislike_alpha_out)
        animation.setAnimationListener(DismissListener(activity))
        backgroundLayout?.startAnimation(animation)
    }

    private fun enablePersonalRecommend() {
        val protocolService: PeriodBase2SeeyouProtocol = ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol::class.java)
        protocolService.setOpenPersonalRecommend(activity, true, null, object : DataCallback<Boolean>() {
            override fun onResult(result: Boolean?) {
                // A true result is logged with click status 14, and false or null with 15. Only
                // true hides the offer, shows a toast and finishes the activity, here without the
                // dismiss animation.
                reportEvent(2, if (result == true) 14 else 15)
                if (result == true) {
                    openRecommendLayout?.visibility = View.GONE
                    ToastUtil.show(AppContextHolder.getContext(), "已开启个性化推荐")
                    activity.finish()
                }
            }
        })
    }

    open fun setup(config: DislikeConfig, layout: View) {
        this.mConfig = config
        this.mLayout = layout
        closeButton = layout.findViewById(R.id.close)
        closeButton?.setOnClickListener {
            onCloseClick(it)
        }
        backgroundLayout = layout.findViewById(R.id.bg_layout)
        backgroundLayout?.setOnClickListener {
            onBackgroundClick(it)
        }
        roundLayout = layout.findViewById(R.id.roundLayout)
        // The handler is empty, but registering it makes roundLayout clickable, so taps on it are
        // consumed there and do nothing.
        roundLayout?.setOnClickListener {
            onRoundLayoutClick(it)
        }
        icLayout = layout.findViewById(R.id.ic_layout)
        // Called only after mConfig is assigned, because it may call reportEvent, which reads
        // mConfig.
        initOpenRecommend(layout)

        backgroundLayout?.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.dislike_alpha_in))
        icLayout?.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.dislike_trans_in))

        // BottomSheetBehavior.from needs ic_layout to be a direct child of a CoordinatorLayout
        // that has a bottom sheet behavior, and throws IllegalArgumentException otherwise.
        bottomSheetBehavior = BottomSheetBehavior.from(icLayout)
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        // With a peek height of 0 the collapsed state is fully off-screen, which is why reaching
        // STATE_COLLAPSED is treated as a close below.
        bottomSheetBehavior?.setPeekHeight(0)
        bottomSheetBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // slideOffset runs from 0 when collapsed to 1 when expanded, so the dim background
                // fades with the drag; halfway down gives alpha 0.5.
                backgroundLayout?.alpha = slideOffset
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Dragging the sheet down to STATE_COLLAPSED closes the activity without the
                // dismiss animation.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    ActivityUtils.finishActivity(activity)
                }
            }
        })
    }

    open fun initOpenRecommend(layout: View) {
        openRecommendLayout = layout.findViewById(R.id.layout_open_recommend)
        openButton = layout.findViewById(R.id.tv_open)
        openButton?.setOnClickListener { onOpenClick(it) }
        val protocolService: PeriodBase2SeeyouProtocol = ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol::class.java)
        val isOpen = protocolService.isOpenPersonalRecommend()
        // If the layout has no layout_open_recommend, nothing is shown or logged. Otherwise the
        // offer is visible, and action 1 is reported, only when recommendation is off.
        openRecommendLayout?.let {
            if (!isOpen) {
                reportEvent(1, 0)
            }
            it.visibility = if (isOpen) View.GONE else View.VISIBLE
        }
    }

    /**
     * Sends the map to the statistics manager under "/event". clickStatus is added only for action
     * 2, so the 0 passed from initOpenRecommend is dropped. For example, pageFrom "TopicDetail"
     * with isDetailRecommend false gives position 22, and any unlisted page gives 19.
     */
    fun reportEvent(action: Int, clickStatus: Int) {
        val params: HashMap<String, Any> = HashMap()
        params["event"] = "dsq_nrfk_dkgxhtj"
        params["action"] = action
        // statistics position code depends on the page that opened the dialog
        val position = when (mConfig.pageFrom) {
            "NewsDetail", "TopicDetail" -> if (mConfig.isDetailRecommend) 2 else 22
            "TtCircleFeeds" -> 78
            "CommunityDoubleFeeds" -> 19
            "CommunityFeeds" -> 19
            else -> 19
        }
        params["position"] = position
        if (action == 2) {
            params["click_status"] = clickStatus
        }
        StatisticsManager.getInstance(AppContextHolder.getContext()).onEvent("/event", params)
    }

    /**
     * Uses this helper's single DislikeRepository and passes 1, where DislikeLauncher passes 2.
     */
    fun submitFeedback(selectItems: List<NewsCloseFeedBackModel>) {
        submitter.submitFeedbackOrCache(mConfig, selectItems, 1, DefaultResponseCallback())
    }

    private fun onOpenClick(view: View?) {
        enablePersonalRecommend()
    }

    private fun onCloseClick(view: View?) {
        dismissWithAnimation(activity)
    }

    private fun onBackgroundClick(view: View?) {
        dismissWithAnimation(activity)
    }

    private fun onRoundLayoutClick(view: View?) {
    }

}
