/*
 * Keeps its own copy of the bitmap shown in the pause image view, and uses it to rebuild the
 * paused look when the video view returns to a window. The video view's show-last-frame callback
 * runs maybeGenerateLastFrame, which fills lastFrame. Detach and attach events set and read
 * wasDetached. The screen-change listener sets screenChanged, so a reattach caused by a
 * full-screen toggle is not treated as a return. refreshPauseState restores the controls and draws
 * the copy. onDestroy drops the callback and recycles the copy.
 */
package com.oblatia.yunqi.base.video

import android.arch.lifecycle.LifecycleOwner
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import com.oblatia.framework.ui.video2.VideoOperateLayout
import com.oblatia.period.base.R
import com.oblatia.yunqi.base.utils.AutoReleaseLifecycleObserver
import com.oblatia.yunqi.base.utils.LifecycleOwnerImpl
import com.oblatia.yunqi.base.utils.YunqiLog

open class PauseHelper(private val videoView: YunqiVideoView, lifecycleOwner: LifecycleOwner? = null) :
    AutoReleaseLifecycleObserver(lifecycleOwner ?: LifecycleOwnerImpl()),
    View.OnAttachStateChangeListener {

    private var pauseImageView: ImageView? = null

    private var lastFrame: Bitmap? = null

    private var screenChanged = false

    private var wasDetached = false

    var pauseListener: PauseListener? = null

    private val tag = "PauseHelper"

    protected fun getVideoView(): YunqiVideoView {
        return videoView
    }

    protected fun isDetached(): Boolean {
        return wasDetached
    }

    protected fun setWasDetached(boolean: Boolean) {
        this.wasDetached = boolean
    }

    protected fun getLastFrame(): Bitmap? {
        return lastFrame
    }

    protected fun setLastFrame(lastFrame: Bitmap?) {
        this.lastFrame = lastFrame
    }

    var isFullScreen = true

    init {
        videoView.setShowLastFrameCallback {
            maybeGenerateLastFrame()
        }
        videoView.addOnAttachStateChangeListener(this)
        videoView.setOnScreenChangeListener(object : VideoOperateLayout.OnScreenChangeListener {
            override fun onFullScreen() {
                setScreenChanged(true)
            }

            override fun onNormalScreen() {
                setScreenChanged(true)
            }
        })

        // On each start, a pause image that is a MarkView gets flushDelayedHide, the counterpart
        // of the delayHide flag set in showLastFrameImage.
        videoView.addOnStartListener {
            getPauseImageView()?.let { imageView ->
                if (imageView is MarkView) {
                    imageView.flushDelayedHide()
                }
            }
        }
    }

    protected open fun maybeGenerateLastFrame() {
        if (lastFrameEnabled) {
            generateLastFrame()
        }
    }

    open fun onPauseClicked() {
        videoView.pausePlay()
        if (isFullScreen) {
            videoView.operateLayout?.showFullControls()
            videoView.operateLayout?.setKeepControls(true)
        } else {
            videoView.operateLayout?.showSimpleControls()
        }
        pauseListener?.onPaused()
    }

    protected fun getPauseImageView(): ImageView? {
        return pauseImageView
    }

    protected fun isScreenChanged(): Boolean {
        return screenChanged
    }

    protected fun setPauseImageView(imageView: ImageView?) {
        this.pauseImageView = imageView
    }

    protected fun recycleBitmap(bitmap: Bitmap?) {
        if (null != bitmap && !bitmap.isRecycled) {
            bitmap.recycle()
        }
    }

    fun clearLastFrame() {
        recycleBitmap(lastFrame)
        lastFrame = null
    }

    // 是否启用暂停时的最后一帧
    var lastFrameEnabled = true

    protected fun setScreenChanged(boolean: Boolean) {
        this.screenChanged = boolean
    }

    /**
     * Does nothing when there is no frame or it is recycled. Otherwise the cover is hidden so the
     * frame shows. pauseImageView can still be null here if generateLastFrame never got past its
     * checks.
     */
    open fun showLastFrameImage() {
        lastFrame?.takeUnless { it.isRecycled }?.let {
            YunqiLog.debug(tag, "showLastFrameImage")
            videoView.videoCoverImv?.visibility = View.GONE
            pauseImageView.apply {
                this?.setImageBitmap(it)
                this?.visibility = View.VISIBLE
                if (this is MarkView) {
                    delayHide = true
                }
            }
        }
    }

    // 对已暂停的视频进行刷新
    open fun refreshPauseState() {
        getPlayImage()?.visibility = View.GONE
        // State 5 is the one PlayBiReporter treats as playback complete; in that case the
        // completion layout is shown instead of the controls.
        if (videoView.state != 5) {
            if (isFullScreen) {
                videoView.operateLayout?.showFullControls()
            } else {
                videoView.operateLayout?.showSimpleControls()
                if (videoView.isCompleted()) {
                    getPlayImage()?.visibility = View.GONE
                }
            }
        } else {
            videoView.completeLayout.show()
        }
        // The frame is drawn in both branches after the controls, and listeners get the same
        // onPaused call that onPauseClicked gives.
        showLastFrameImage()
        pauseListener?.onPaused()
    }

    override fun onDestroy() {
        // Unregistering first stops a late callback from storing a new frame after clearLastFrame
        // has recycled the old one.
        videoView.setShowLastFrameCallback(null)
        clearLastFrame()
        super.onDestroy()
    }

    protected fun getTag(): String {
        return tag
    }

    protected open fun generateLastFrame() {
        // A video with no played time has no real frame to keep, so nothing is copied.
        if (videoView.playedTime <= 0L) {
            YunqiLog.warn(tag, "invalid play, do not generateLastFrameBitmap")
            return
        }
        // The view is looked up again on each call and stored, and showLastFrameImage later draws
        // into it.
        pauseImageView = videoView.findViewById(R.id.video_pause_imv)
        pauseImageView?.let {
            if (it.visibility == View.VISIBLE) {
                val ourcebitmap = if (it.drawable !is BitmapDrawable) {
                    null
                } else {
                    (it.drawable as BitmapDrawable).bitmap
                }
                if (null != ourcebitmap && !ourcebitmap.isRecycled) {
                    YunqiLog.debug(tag, "generateLastFrameBitmap")
                    val oldLastFrame = lastFrame?.takeUnless { it.isRecycled }
                    oldLastFrame?.let {
                        recycleBitmap(it)
                    }
                    // A mutable copy in the source config keeps lastFrame independent of the
                    // view's own drawable. The previous copy is recycled just before, so only one
                    // copy is held.
                    lastFrame = ourcebitmap.copy(ourcebitmap.config!!, true)
                }
            }
        }
    }

    fun getPlayImage(): ImageView? {
        return videoView.operateLayout?.playImv
    }

    override fun onViewAttachedToWindow(v: View) {
        // 先记下之前是否处于detach状态
        val wasDetached = this.wasDetached
        this.wasDetached = false
        // The flag is copied before clearing because the posted task runs later. screenChanged is
        // read inside the task, so a toggle flagged before it runs also counts. For example, a
        // plain detach and attach refreshes the paused state, while one caused by a full-screen
        // switch skips it.
        getMainHandler().post {
            // 可能是全屏切换回来的
            val hasChangedState = screenChanged
            screenChanged = false
            if (lastFrameEnabled) {
                if (wasDetached && !hasChangedState) {
                    refreshPauseState()
                }
            }
        }
    }


    override fun onViewDetachedFromWindow(v: View) {
        wasDetached = true
    }
}
