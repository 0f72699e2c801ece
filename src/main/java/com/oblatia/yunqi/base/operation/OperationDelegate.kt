/*
 * Places one shared operation view in a row's frame layout and fills it from the item's view
 * model. b and c return the constructor's view type and the operation_view_delegate layout.
 */
package com.oblatia.yunqi.base.operation

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.FrameLayout
import com.chad.library.adapter.base.e_2
import com.chad.library.adapter.base.entity.c_2
import com.oblatia.operation.OperationViewModelHolder
import com.oblatia.period.base.R
import com.oblatia.yunqi.base.operation.view.BaseOperationView

class OperationDelegate<T : c_2>(adapter: RecyclerView.Adapter<*>, private val viewType: Int, private val view: BaseOperationView) : com.chad.library.adapter.base.a<T>(adapter) {
    override fun a(holder: e_2?, item: T) {
        (holder?.a_4 as? FrameLayout)?.let {
                frame ->
            val viewModel = (item as? OperationViewModelHolder)?.viewModel
            // An item that is not a view model holder, or holds no model, leaves the frame as it
            // was.
            viewModel?.let {
                frame.removeAllViews()
                (view.parent as? ViewGroup)?.removeView(view)
                view.setAttributes(it)
                if (view.parent == null) {
                    frame.addView(view)
                }
            }
        }
    }

    override fun b() = viewType

    override fun c() = R.layout.operation_view_delegate
}
