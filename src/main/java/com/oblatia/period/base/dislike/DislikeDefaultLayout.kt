/*
 * Sets up the default negative-feedback screen with two flex-wrapped label lists, one from
 * fb_labels.dislike and one from fb_labels.content, and both use the same click handling. A tap
 * submits that one label and posts a DislikeEvent. It then either switches the dialog to an
 * animated result view or closes the activity, depending on config.pageFrom.
 */
package com.oblatia.period.base.dislike

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.AnimationUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.oblatia.period.base.R
import com.oblatia.period.base.feedback.NewsCloseFeedBackModel
import com.oblatia.yunqi.base.utils.EventBusUtils
import app.ui.ext.finishActivity

/**
 * desc: 非联想时负反馈对话框布局初始化
 */
class DislikeDefaultLayout(activity: DislikeActivity): DislikeHelper(activity) {

    private fun onDislikeLabelClicked(self: DislikeDefaultLayout, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val model: NewsCloseFeedBackModel = adapter.data[position] as NewsCloseFeedBackModel
        val labels = mutableListOf(model)
        self.submitFeedback(labels)
        // 触发负反馈事件
        EventBusUtils.post(DislikeEvent(self.config, labels))
        self.showDislikeResult()
    }

    /**
     * The activity stays open only when pageFrom is "NewsDetail" or "TopicDetail". In that case
     * the title becomes INVISIBLE so it keeps its space, the label sections and the spacer become
     * GONE, and the result view fades in with dislike_alpha_in. Any other pageFrom value finishes
     * the activity at once.
     */
    private fun showDislikeResult() {
        if (config.pageFrom == "NewsDetail"
            || config.pageFrom == "TopicDetail") {
            layout.findViewById<View>(R.id.title)!!.visibility = View.INVISIBLE
            layout.findViewById<View>(R.id.s1_title)!!.visibility = View.GONE
            layout.findViewById<View>(R.id.s1_dis_recycleview)!!.visibility = View.GONE
            layout.findViewById<View>(R.id.s1_fbk_title)!!.visibility = View.GONE
            layout.findViewById<View>(R.id.s1_fbk_recycelview)!!.visibility = View.GONE
            layout.findViewById<View>(R.id.s1_span)!!.visibility = View.GONE
            layout.findViewById<View>(R.id.s1_dis_result)!!.apply {
                visibility = View.VISIBLE
                startAnimation(AnimationUtils.loadAnimation(activity, R.anim.dislike_alpha_in))
            }
        } else {
            activity.finishActivity()
        }
    }

    override fun setup(config: DislikeConfig, layout: View) {
        super.setup(config, layout)
        layout.findViewById<View>(R.id.ic_behavior_default)!!
            .visibility = View.VISIBLE

        // This var is reused for the second adapter. Each RecyclerView receives the instance held
        // at the moment its own apply block runs, so reassigning the var later leaves the first
        // list unchanged.
        var adapter: BaseQuickAdapter<NewsCloseFeedBackModel, BaseViewHolder> = FeedbackAdapter(this.config.fb_labels.dislike)
        adapter.setOnItemClickListener(createLabelClickListener())
        this.layout.findViewById<RecyclerView>(R.id.s1_dis_recycleview)!!.apply {
            layoutManager = FlexboxLayoutManager(activity)
            this.adapter = adapter
        }

        adapter = FeedbackAdapter(this.config.fb_labels.content)
        adapter.setOnItemClickListener(createLabelClickListener())
        this.layout.findViewById<RecyclerView>(R.id.s1_fbk_recycelview)!!.apply {
            layoutManager = FlexboxLayoutManager(activity)
            this.adapter = adapter
        }
    }

    /**
     * Builds a separate listener for each list, and every listener routes the tapped position to
     * onDislikeLabelClicked.
     */
    private fun createLabelClickListener() = BaseQuickAdapter.OnItemClickListener { adapter, view, i ->
        onDislikeLabelClicked(this, adapter as BaseQuickAdapter<*, *>, view, i )
    }
}
