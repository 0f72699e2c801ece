/*
 * Hosts the large-image grid for one ExpressionTab: four columns, filled from the tab's list
 * through LargeImageAdapter, with a footer view added at the end. The order of calls matters:
 * setData creates a new adapter each time, so setOnItemClickListener does nothing before the first
 * setData and must be called again after each later one.
 */
package com.oblatia.framework.ui.widgets.emoji.view

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.oblatia.framework.ui.R
import com.oblatia.framework.ui.widgets.expression.model.ExpressionImage
import com.oblatia.framework.ui.widgets.expression.model.ExpressionTab
import app.functional.Consumer

/**
 * 大图面板
 *
 * @suppress
 */

class LargeImagePanelView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    companion object {
        const val GRID_SPAN_COUNT = 4
    }

    /**
     * Set in init from the inflated layout; the !! throws if the layout lacks largeRecyclerView.
     */
    var largeRecyclerView: RecyclerView
    var largeAdapter: LargeImageAdapter? = null
    /**
     * The tab from the last setData, paired with every clicked item.
     */
    var tabModel: ExpressionTab? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.custom_emoji_panel_large, this, true)
        largeRecyclerView = findViewById<RecyclerView>(R.id.largeRecyclerView)!!
        largeRecyclerView.layoutManager = GridLayoutManager(context, GRID_SPAN_COUNT)
    }

    fun setData(_tabModel: ExpressionTab) {
        this.tabModel = _tabModel
        // 设置更新适配器
        largeAdapter = LargeImageAdapter(_tabModel.list)
        // bindToRecyclerView also attaches the adapter to the list, which replaces any adapter
        // from an earlier setData.
        largeAdapter?.bindToRecyclerView(largeRecyclerView)
        largeAdapter?.disableLoadMoreIfNotFullPage()
        // 添加底部占位
        largeAdapter?.addFooterView(
            LayoutInflater.from(context).inflate(R.layout.custom_emoji_panel_footer, largeRecyclerView, false)
        )
    }

    fun setOnItemClickListener(callback: Consumer<Pair<ExpressionTab?, ExpressionImage?>>) {
        // Clicks send the current tabModel with the item at position; if that data entry is not an
        // ExpressionImage, the cast yields null and null is passed on.
        largeAdapter?.setOnItemClickListener { adapter, view, position ->
            val itemModel = adapter?.data?.get(position) as? ExpressionImage
            val result = Pair(this.tabModel, itemModel)
            callback.accept(result)
        }
    }

    fun release() {

    }
}
