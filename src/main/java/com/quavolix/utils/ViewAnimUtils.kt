package com.quavolix.utils

import android.view.View

object ViewAnimUtils {

    /**
     * Fades [view] to transparent over [duration] ms, then runs [onEnd] if given.
     */
    fun fadeOut(view: View?, duration: Long, onEnd: (() -> Unit)?) {
        view ?: return
        view.animate().cancel()
        view.animate().alpha(0f).setDuration(duration).withEndAction { onEnd?.invoke() }.start()
    }
}
