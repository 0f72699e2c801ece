/*
 * Supplies empty bodies for all five PAGView.PAGViewListener callbacks, so subclasses override
 * just the events they handle; each receives a nullable view.
 */
package app.guide.listeners

import org.libpag.PAGView

open class EmptyPagViewListener : PAGView.PAGViewListener {
    override fun onAnimationStart(pagView: PAGView?) {
    }

    override fun onAnimationEnd(pagView: PAGView?) {
    }

    override fun onAnimationCancel(pagView: PAGView?) {
    }

    override fun onAnimationRepeat(pagView: PAGView?) {
    }

    override fun onAnimationUpdate(pagView: PAGView?) {
    }
}
