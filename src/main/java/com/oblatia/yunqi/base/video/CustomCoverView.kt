/*
 * A LoaderImageView with two visibility controls. A non-negative realVisibility is applied at once
 * and restored after every later change; only while it is negative do changes go to
 * VisibilityPolicy.enforce with alwaysVisible and alwaysGone.
 */
package com.oblatia.yunqi.base.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.oblatia.sdk.common.image.LoaderImageView

open class CustomCoverView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LoaderImageView(context, attrs, defStyleAttr) {

    var alwaysVisible: Boolean = false
    var alwaysGone: Boolean = false

    // When >= 0, this visibility is enforced over any other change
    var realVisibility = -1
        set(value) {
            field = value
            // Setting -1 releases the lock without changing the current visibility.
            if (value >= 0 && value != visibility) {
                visibility = value
            }
        }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)

        // Restoring triggers this callback again, which then matches and stops: with
        // realVisibility GONE (8), a set to VISIBLE (0) is reverted to 8 and the second call sees
        // 8.
        if (realVisibility >= 0) {
            if (visibility != realVisibility) {
                this@CustomCoverView.visibility = realVisibility
            }
        } else {
            VisibilityPolicy.enforce(this, visibility, alwaysVisible, alwaysGone)
        }
    }
}
