/*
 * Gives empty bodies for all three Animation.AnimationListener callbacks so subclasses override
 * only those they need.
 */
package app.guide.listeners

import android.view.animation.Animation

open class EmptyAnimationListener : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

}
