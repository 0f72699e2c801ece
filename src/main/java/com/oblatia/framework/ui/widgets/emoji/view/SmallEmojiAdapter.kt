/*
 * Binds each ExpressionModel of the small emoji grid to a cell by drawing the bitmap that
 * ExpressionManager returns for its emoji id.
 */
package com.oblatia.framework.ui.widgets.emoji.view

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.oblatia.framework.ui.R
import com.oblatia.framework.ui.widgets.expression.ExpressionManager
import com.oblatia.framework.ui.widgets.expression.model.ExpressionModel
import com.oblatia.sdk.common.image.LoaderImageView

/**
 * 表情面板小图的adapter
 *
 * @suppress
 */
class SmallEmojiAdapter(
    list: List<ExpressionModel>
) : BaseQuickAdapter<ExpressionModel, BaseViewHolder>(R.layout.expression_panel_griditem_emoji, list) {

    override fun convert(helper: BaseViewHolder, item: ExpressionModel) {
        // The bitmap is fetched at bind time on the calling thread; a missing image view makes the
        // safe call skip it.
        val icon = helper.getView(R.id.item_iv_emoji) as LoaderImageView?
        icon?.setImageBitmap(ExpressionManager.getInstance().getEmojiBitmap(mContext, item.emojiModel.getId(), 0, 0))
    }
}
