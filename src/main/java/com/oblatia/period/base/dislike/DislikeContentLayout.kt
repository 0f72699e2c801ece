/*
 * Sets up the negative-feedback screen variant that shows only content labels. It reveals the card
 * section and fills a flex-wrapped list from fb_labels.content. Tapping a label submits that one
 * label through the inherited submitFeedback, posts a DislikeEvent carrying the config and the
 * label, then closes the activity.
 */
package com.oblatia.period.base.dislike

import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.oblatia.period.base.R
import com.oblatia.period.base.feedback.NewsCloseFeedBackModel
import com.oblatia.yunqi.base.utils.EventBusUtils
import app.ui.ext.finishActivity

/**
 * desc: 负反馈对话框联想内容布局展示
 */
class DislikeContentLayout(activity: DislikeActivity): DislikeHelper(activity) {

    private var adapter: BaseQuickAdapter<NewsCloseFeedBackModel, BaseViewHolder>? = null

    /**
     * The adapter type is erased here, so the cast depends on setup having filled the list with
     * NewsCloseFeedBackModel items.
     */
    private fun onContentLabelClicked(self: DislikeContentLayout, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val model: NewsCloseFeedBackModel = adapter.data[position] as NewsCloseFeedBackModel
        val labels = mutableListOf(model)
        self.submitFeedback(labels)
        // 触发负反馈事件
        EventBusUtils.post(DislikeEvent(self.config, labels))
        self.activity.finishActivity()
    }

    override fun setup(config: DislikeConfig, layout: View) {
        super.setup(config, layout)
        layout.findViewById<View>(R.id.ic_behavior_card)!!
            .visibility = View.VISIBLE
        adapter = FeedbackAdapter(this.config.fb_labels.content)
        // The lambda forwards `this` as self, so the handler reads config and activity from this
        // layout instance.
        adapter?.setOnItemClickListener { adapter1, view, i -> onContentLabelClicked(this, adapter1, view, i)}
        this.layout.findViewById<RecyclerView>(R.id.s2_recycleview)!!.apply {
            layoutManager = FlexboxLayoutManager(activity)
            adapter = this@DislikeContentLayout.adapter
        }
    }
}
