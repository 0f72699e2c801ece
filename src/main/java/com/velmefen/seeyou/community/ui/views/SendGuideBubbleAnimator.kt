/*
 * Animates the bubble view supplied by a SendGuideView2 in three stages: a 150 ms fade-and-scale
 * in, then a vertical bounce with a 10 s auto-dismiss, and a 150 ms fade-and-scale out. All
 * animators are built once in the constructor against targetView and reused by show and hide, and
 * each of these cancels whatever is running before starting its own set. A main-looper handler
 * holds the pending auto-dismiss, which calls hide and then guideView.onDismiss. updatePivot sets
 * the point the scale animations grow from and shrink to, and release cancels every animator and
 * pending callback.
 */
package com.velmefen.seeyou.community.ui.views

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Looper
import android.view.View
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.sdk.core.DeviceUtils2

class SendGuideBubbleAnimator(
    val guideView: SendGuideView2,
) {

    private var showAnimatorSet: AnimatorSet? = null
    private var hideAnimatorSet: AnimatorSet? = null
    private var bounceAnimator: ObjectAnimator? = null // 弹跳动画
    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread where the view is
     * changed.
     */
    private var handler: Handler? = null
    private var alphaInAnimator: ObjectAnimator? = null
    private var scaleXInAnimator: ObjectAnimator? = null
    private var scaleYInAnimator: ObjectAnimator? = null
    private var alphaOutAnimator: ObjectAnimator? = null
    private var scaleXOutAnimator: ObjectAnimator? = null
    private var scaleYOutAnimator: ObjectAnimator? = null

    init {
        initAnimators()
        handler = Handler(Looper.getMainLooper())
    }

    private fun initAnimators() {

        alphaInAnimator =
            ObjectAnimator.ofFloat(guideView.targetView, "alpha", 0f, 1f).setDuration(150)
        scaleXInAnimator =
            ObjectAnimator.ofFloat(guideView.targetView, "scaleX", 0f, 1f).setDuration(150)
        scaleYInAnimator =
            ObjectAnimator.ofFloat(guideView.targetView, "scaleY", 0f, 1f).setDuration(150)
        showAnimatorSet = AnimatorSet()
        showAnimatorSet?.playTogether(alphaInAnimator, scaleXInAnimator, scaleYInAnimator)
        showAnimatorSet?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            // Snaps the final values, because on Android this also runs when the set is cancelled,
            // then starts the bounce and schedules the auto-dismiss; each run posts another
            // dismiss.
            override fun onAnimationEnd(animation: Animator) {
                guideView.targetView.alpha = 1f
                guideView.targetView.scaleX = 1f
                guideView.targetView.scaleY = 1f
                guideView.targetView.visibility = View.VISIBLE
                bounceAnimator?.start()
                postDismissDelayed()

            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })


        alphaOutAnimator =
            ObjectAnimator.ofFloat(guideView.targetView, "alpha", 1f, 0f).setDuration(150)
        scaleXOutAnimator =
            ObjectAnimator.ofFloat(guideView.targetView, "scaleX", 1f, 0f).setDuration(150)
        scaleYOutAnimator =
            ObjectAnimator.ofFloat(guideView.targetView, "scaleY", 1f, 0f).setDuration(150)
        hideAnimatorSet = AnimatorSet()
        hideAnimatorSet?.playTogether(alphaOutAnimator, scaleXOutAnimator, scaleYOutAnimator)
        hideAnimatorSet?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // Leaves the view at zero scale and GONE, so it takes no layout space until show
                // makes it VISIBLE again.
                guideView.targetView.alpha = 0f
                guideView.targetView.scaleX = 0f
                guideView.targetView.scaleY = 0f
                guideView.targetView.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        // 上下弹跳动画
        bounceAnimator = ObjectAnimator.ofFloat(
            guideView.targetView,
            "translationY",
            0f, -10f, 0f,  // 向上
            10f,  // 向下
            0f    // 回到原位
        )
        // Keyframes run 0, -10, 0, 10, 0 pixels over 1200 ms. One repeat plays them twice, and the
        // 300 ms start delay applies only before the first run, for about 2.7 s in all.
        bounceAnimator?.setDuration(1200)
        bounceAnimator?.setRepeatCount(1)
        bounceAnimator?.setRepeatMode(ObjectAnimator.RESTART)
        bounceAnimator?.setStartDelay(300)
    }


    /**
     * 延迟10秒自动关闭气泡
     */
    private fun postDismissDelayed() {
        // The delay counts from the end of the show animation, not from the call to show(); hide
        // and release remove it.
        handler?.postDelayed(
            {
                runDismiss()
            },
            10000
        )
    }

    private fun runDismiss() {
        // onDismiss is called right after the hide animation starts, not when it ends.
        hide()
        guideView.onDismiss()
    }

    private fun cancelShowAnimator() {
        showAnimatorSet?.cancel()
    }


    private fun cancelHideAnimator() {
        hideAnimatorSet?.cancel()
    }

    /**
     * 释放资源
     */
    fun release() {
        cancelShowAnimator()
        cancelHideAnimator()
        bounceAnimator?.cancel()
        // Passing null removes every pending callback and message, including the auto-dismiss.
        handler?.removeCallbacksAndMessages(null)

    }

    fun updatePivot(isRtl: Boolean, targetViewCurrentX: Float) {
        val pivotX = if (isRtl) {
            DeviceUtils2.dp2px(
                AppContextHolder.getContext(),
                94f
            )
        } else {
            DeviceUtils2.dp2px(
                AppContextHolder.getContext(),
                36f
            )
        }
        // The pivot is offset by the view's current x: in RTL it sits 94 dp (converted to px)
        // right of that x, otherwise 36 dp, and pivotY is 37 dp either way.
        guideView.targetView.pivotX = pivotX + targetViewCurrentX
        guideView.targetView.pivotY = DeviceUtils2.dp2px(
            AppContextHolder.getContext(),
            37f
        ).toFloat()
    }

    /**
     * 显示气泡
     */
    fun show() {
        // The view is made visible before the set starts so the scale from 0 is seen, and running
        // bounce, show and hide animations are cancelled first so they do not fight over the same
        // properties.
        guideView.targetView.visibility = View.VISIBLE
        bounceAnimator?.cancel()
        cancelShowAnimator()
        cancelHideAnimator()
        showAnimatorSet?.start()

    }

    /**
     * 隐藏气泡
     */
    fun hide() {
        // The show set is cancelled first, as its end listener starts the bounce and posts the
        // auto-dismiss. The bounce is cancelled so translationY does not keep changing while the
        // view shrinks, and a pending auto-dismiss is dropped.
        cancelShowAnimator()
        bounceAnimator?.cancel()
        handler?.removeCallbacksAndMessages(null)
        cancelHideAnimator()
        hideAnimatorSet?.start()
    }
}
