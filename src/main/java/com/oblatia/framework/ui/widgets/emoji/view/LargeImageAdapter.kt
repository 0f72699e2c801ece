/*
 * Binds each ExpressionImage of the large-image panel to a grid cell, loading its picture from url
 * at 60dp square and showing its name as the caption.
 */
package com.oblatia.framework.ui.widgets.emoji.view

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.ui.R
import com.oblatia.framework.ui.widgets.expression.model.ExpressionImage
import com.oblatia.sdk.common.image.ImageLoadOptions
import com.oblatia.sdk.common.image.ImageLoader
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils2

/**
 * 表情面板大图的adapter
 *
 * @suppress
 */
class LargeImageAdapter(
    list: MutableList<ExpressionImage>
) : BaseQuickAdapter<ExpressionImage, BaseViewHolder>(R.layout.expression_panel_griditem_image, list) {

    /**
     * Called by the adapter for each visible cell. A fresh options object per bind keeps one
     * cell's settings from leaking into another. A view missing from the layout is passed on as
     * null to the loader, and the caption is then skipped through the safe call.
     */
    override fun convert(helper: BaseViewHolder, item: ExpressionImage) {
        // 图片
        val icon = helper.getView(R.id.vi_image) as LoaderImageView?
        val titleTv = helper.getView(R.id.vi_title) as TextView?
        val options = ImageLoadOptions()
        options.width = DeviceUtils2.dpToPx(AppContextHolder.getAppContext(), 60f)
        options.height = DeviceUtils2.dpToPx(AppContextHolder.getAppContext(), 60f)
        // The same color resource is used while loading, on failure and on retry, so an empty cell
        // looks the same in every state.
        options.placeholder = R.color.black_f
        options.failureHolder = R.color.black_f
        options.retryHolder = R.color.black_f
        options.minHeight = 8
        ImageLoader.getInstance().loadDraweeView(AppContextHolder.getAppContext(), icon, item.url, options, null)
        // 标题
        titleTv?.text = item.name
    }
}
