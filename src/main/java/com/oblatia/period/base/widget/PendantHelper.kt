/*
 * Shows an avatar pendant image for one user inside a parent view. bindAvatar records the user and
 * frame model, finds the target view, and either hides it or loads the pendant URL.
 * onPendantChangeEvent, delivered on the main thread, updates the stored model and reloads when
 * the event's user matches the bound one. All loads share one ImageLoadOptions object, which
 * setSize and setAnimated change for later loads.
 */
package com.oblatia.period.base.widget

import android.arch.lifecycle.LifecycleOwner
import android.view.View
import android.view.ViewGroup
import com.velmefen.seeyou.community.ui.views.SyncPendantEvent
import com.velmefen.seeyou.ui.activity.community.model.AvatarFrameModel
import com.velmefen.seeyou.ui.view.PendantLoaderImageView
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.sdk.common.image.ImageLoadOptions
import com.oblatia.sdk.common.image.ImageLoader
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils2
import com.oblatia.sdk.core.StringUtils
import com.oblatia.yunqi.base.utils.AutoReleaseLifecycleObserver
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 挂件辅助类
 * 封装挂件字段的设置和重用操作
 */
class PendantHelper constructor(owner: LifecycleOwner?) : AutoReleaseLifecycleObserver(owner, true) {

    // 用户ID
    private var userId: Long = 0
    // 用户挂件
    private var avatarFrame: AvatarFrameModel? = null
    // 挂件显示
    private var avatarView: LoaderImageView? = null
    // 图片参数
    private var options: ImageLoadOptions? = null
    // 放大比例
    private val scale = 1.6f
    // 挂件开关
    private var pendantEnabled: Boolean = true

    init {
        initOptions()
    }

    private fun initOptions() {
        // Default options give a 48dp square and use only the memory cache.
        val avatar = DeviceUtils2.dipToPx(AppContextHolder.getContext(), 48.0f)

        options = ImageLoadOptions()
                .also {
                    it.width = avatar
                    it.height = avatar
                    it.memoryCacheOnly = true
                }
    }

    /**
     * 是否需要自动旋转功能
     */
    fun setAnimated(animate: Boolean) {
        // This changes the shared options object, so it affects only loads started after the call.
        options?.autoRotate = animate
    }

    /**
     * 设置显示的大小
     */
    fun setSize(width: Int, height: Int) {
        options?.width = width
        options?.height = height
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPendantChangeEvent(event: SyncPendantEvent) {
        val myUserId = event.user_id
        // The default userId of 0 never matches, so events are ignored until a positive id is
        // bound.
        if (myUserId > 0 && myUserId == userId) {
            // The stored frame may be the blank model created when bindAvatar got null, which is
            // then filled from the event.
            avatarFrame?.id = event.pendant_id
            avatarFrame?.url = event.pendant_url
            loadPendant(avatarFrame?.url)
        }
    }

    /**
     * 绑定挂件对象
     */
    fun bindAvatar(avatarFrame: AvatarFrameModel?, userId: Long, parent: ViewGroup?, resId: Int = -1, sizeType: Int = -1) {
        this.userId = userId
        // After binding, the stored frame is never null, so a later event always has a model to
        // update.
        this.avatarFrame = avatarFrame ?: AvatarFrameModel()
        // With a null parent the method returns before avatarView is replaced, so any earlier view
        // stays current for events.
        if (parent == null) return
        avatarView = parent.findViewById(resId)
        // 没有挂件信息
        if (sizeType in 1..3 && !pendantEnabled || avatarFrame == null || avatarFrame.id <= 0 || !StringUtils.isNotEmpty(avatarFrame.url)) {
            avatarView?.visibility = View.GONE
            return
        }
        loadPendant(avatarFrame.url)
    }

    private fun loadPendant(url: String?) {
        // The view is hidden first, so an empty URL leaves it hidden and a non-empty one shows it
        // before loading starts.
        avatarView?.visibility = View.GONE
        if (StringUtils.isEmpty(url)) return
        avatarView?.visibility = View.VISIBLE
        ImageLoader.getInstance().loadImage(AppContextHolder.getContext(), avatarView, url, options, null)
    }

    fun setPendantEnabled(enabled: Boolean) {
        this.pendantEnabled = enabled
    }

    companion object {

        /**
         * This static path ignores any helper state. It finds the view at resId, casts it to
         * PendantLoaderImageView, and hands all arguments to it; a missing view or null parent
         * makes the call do nothing.
         */
        @JvmStatic
        fun loadAvatar(avatarFrame: AvatarFrameModel?, userId: Long, parent: ViewGroup?, resId: Int = -1, sizeType: Int = -1, imageres: Int = -1) {
            (parent?.findViewById<View>(resId) as PendantLoaderImageView?)?.showAvatarFrame(avatarFrame, userId, parent, resId, sizeType, imageres)
        }

    }

}
