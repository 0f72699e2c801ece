/*
 * Hosts the small emoji grid: seven columns, filled once in init with the type 1 expressions that
 * ExpressionManager loads. A footer view is added after them. Item clicks and the two delete views
 * forward to callbacks given by the caller. Unlike the large panel, the adapter exists from
 * construction, so listeners can be set at any time.
 */
package com.oblatia.framework.ui.widgets.emoji.view

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.oblatia.framework.ui.R
import com.oblatia.framework.ui.widgets.expression.ExpressionManager
import com.oblatia.framework.ui.widgets.expression.model.ExpressionModel
import app.functional.Action
import app.functional.Consumer

class SmallEmojiPanelView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    companion object {
        const val SMALL_SPAN_COUNT = 7
    }

    var smallRecyclerView: RecyclerView
    var smallAdapter: SmallEmojiAdapter? = null
    var smallDeleteBtn: View? = null
    var smallDeleteFl: View? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.custom_emoji_panel_small, this, true)
        // The !! throws during construction if the layout has no smallRecyclerView.
        smallRecyclerView = findViewById<RecyclerView>(R.id.smallRecyclerView)!!
        smallRecyclerView.layoutManager = GridLayoutManager(context, SMALL_SPAN_COUNT)
        // The data is read once here, so later changes in ExpressionManager are not reflected
        // until a new view is built.
        smallAdapter = SmallEmojiAdapter(getSmallEmojiModels())
        smallRecyclerView.adapter = smallAdapter
        smallDeleteBtn = findViewById(R.id.smallDeleteBtn)
        smallDeleteFl = findViewById(R.id.smallDeleteFl)

        // 添加底部占位
        smallAdapter?.addFooterView(LayoutInflater.from(context).inflate(R.layout.custom_emoji_panel_footer, smallRecyclerView, false))
    }

    private fun getSmallEmojiModels(): List<ExpressionModel> {
        // A null result from groupExpressions becomes an empty list, which gives an empty grid
        // rather than an exception.
        val rawModelList:List<List<ExpressionModel>> = ExpressionManager.getInstance().groupExpressions(ExpressionManager.getInstance().loadExpressions(false)) ?: arrayListOf()
        val resultList = arrayListOf<ExpressionModel>()
        // Flattens the groups into one list, e.g. [[a, b], [c]] becomes [a, b, c].
        rawModelList.forEach {
            resultList.addAll(it)
        }
        val resultModels = arrayListOf<ExpressionModel>()
        // Keeps type 1 only, e.g. a(type 1), b(type 2), c(type 1) gives [a, c]; order within and
        // across groups is kept.
        resultList.forEach {
            if (it.type == 1) { // 小图面板
                resultModels.add(it)
            }
        }
        return resultModels
    }

    fun setOnItemClickListener(callback: Consumer<ExpressionModel>) {
        // Each call replaces the previous listener. A data entry that is not an ExpressionModel is
        // passed on as null.
        smallAdapter?.setOnItemClickListener { adapter, view, position ->
            val itemModel = adapter?.data?.get(position) as? ExpressionModel
            callback.accept(itemModel)
        }
    }

    fun setOnDeleteButtonClickListener(action: Action) {
        // Both the button and its surrounding container run the same action; each view that is
        // missing from the layout is skipped, and calling again replaces the earlier listeners.
        smallDeleteBtn?.setOnClickListener {
            action.run()
        }
        smallDeleteFl?.setOnClickListener {
            action.run()
        }
    }

    fun release() {

    }
}
