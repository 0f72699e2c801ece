package com.oblatia.yunqi.base.video

/**
 * Told by PauseHelper once a pause has been applied to the video view.
 */
interface PauseListener {
    fun onPaused()
}
