package com.velmefen.seeyou.community.ui.views.attitude.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.velmefen.seeyou.community.ui.views.attitude.PraiseAttitudeView
import com.oblatia.framework.ui.pagview.QuavolixPagView
import org.libpag.PAGView

/**
 * Plays the like animation (a PAG file) over a praise view's icon. The animation view is made on
 * the first play and laid over the icon in the icon's parent. The icon shows again once the
 * animation has reached the set progress (percent), and the animation view hides when it ends.
 */
open class PraisePagHelper(protected val context: Context, protected val praiseView: PraiseAttitudeView) {
    private var pagView: QuavolixPagView? = null
    private var path: String? = null
    private var showIconProgress = 100f
    private var loopCount = 1
    private var listener: PraiseAnimationListener? = null

    fun setPath(path: String) {
        this.path = path
    }

    fun setProgress(progress: Float) {
        showIconProgress = progress
    }

    fun setLoopCount(loopCount: Int) {
        this.loopCount = loopCount
    }

    fun setListener(listener: PraiseAnimationListener?) {
        this.listener = listener
    }

    fun isPlaying(): Boolean = pagView?.isPlaying == true

    /**
     * Nothing plays without a path, or when the file does not load.
     */
    fun play() {
        val file = path ?: return
        val view = pagView ?: createPagView() ?: return
        if (!view.setPath(file)) {
            return
        }
        view.setRepeatCount(loopCount)
        view.visibility = View.VISIBLE
        praiseView.imageView.visibility = View.INVISIBLE
        view.play()
    }

    /**
     * A scroll stops the animation and shows the icon.
     */
    fun onScroll() {
        reset()
    }

    fun reset() {
        pagView?.stop()
        hideAnimation()
    }

    fun release() {
        pagView?.let {
            it.stop()
            it.freeCache()
            (it.parent as? ViewGroup)?.removeView(it)
        }
        pagView = null
        praiseView.imageView.visibility = View.VISIBLE
    }

    private fun hideAnimation() {
        pagView?.visibility = View.GONE
        praiseView.imageView.visibility = View.VISIBLE
    }

    private fun createPagView(): QuavolixPagView? {
        val icon = praiseView.imageView
        val parent = icon.parent as? ViewGroup ?: return null
        val view = QuavolixPagView(context)
        view.setOnClickListener { listener?.onClick() }
        view.addListener(object : PAGView.PAGViewListener {
            override fun onAnimationStart(view: PAGView) {}

            override fun onAnimationEnd(view: PAGView) = hideAnimation()

            override fun onAnimationCancel(view: PAGView) = hideAnimation()

            override fun onAnimationRepeat(view: PAGView) {}

            override fun onAnimationUpdate(view: PAGView) {
                if (view.progress * 100 >= showIconProgress) {
                    icon.visibility = View.VISIBLE
                }
            }
        })
        parent.addView(view, parent.indexOfChild(icon) + 1, ViewGroup.LayoutParams(icon.layoutParams))
        pagView = view
        return view
    }
}
