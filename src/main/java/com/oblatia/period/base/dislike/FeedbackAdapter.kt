/*
 * Binds each NewsCloseFeedBackModel to a label item: its `val` text fills the content TextView,
 * and isSelect sets that view's selected state.
 */
package com.oblatia.period.base.dislike

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.oblatia.period.base.R
import com.oblatia.period.base.feedback.NewsCloseFeedBackModel

class FeedbackAdapter(
    list: List<NewsCloseFeedBackModel>
) : BaseQuickAdapter<NewsCloseFeedBackModel, BaseViewHolder>(R.layout.layout_periodbase_dislike_item, list) {
    override fun convert(helper: BaseViewHolder, item: NewsCloseFeedBackModel) {
        helper.setText(R.id.content, item.`val`)
        val view = helper.getView(R.id.content) as TextView
        // Set on every bind, so a recycled view never keeps the previous item's selected state.
        view.isSelected = item.isSelect
    }
}
