/*
 * Builds the operation view for an OperationViewType and, when a model is passed, applies it right
 * away. Views stay hidden from BaseOperationView's init until setAttributes runs, so a caller that
 * passes no model must call setAttributes later to show the view.
 */
package com.oblatia.yunqi.base.operation.factory

import android.content.Context
import com.oblatia.yunqi.base.operation.OperationViewModel
import com.oblatia.yunqi.base.operation.OperationViewType
import com.oblatia.yunqi.base.operation.view.BaseOperationView
import com.oblatia.yunqi.base.operation.view.OperationBannerView
import com.oblatia.yunqi.base.operation.view.OperationGuideBarView
import com.oblatia.yunqi.base.operation.view.OperationMedicalView
import com.oblatia.yunqi.base.operation.view.OperationTextChainView

object OperationViewFactory {
    data class Padding(
        val top: Float,
        val bottom: Float,
        val left: Float,
        val right: Float
    )

    fun createView(
        context: Context,
        operationType: OperationViewType,
        model: OperationViewModel?=null
    ): BaseOperationView {
        /**
         * The when is used as an expression over the enum, so a new OperationViewType constant
         * will not compile until it gets a branch here.
         */
        val view = when (operationType) {
            OperationViewType.TEXT_CHAIN -> {
                OperationTextChainView(context)
            }
            OperationViewType.GUIDE_BAR -> {
                OperationGuideBarView(context)
            }
            OperationViewType.BANNER -> {
                OperationBannerView(context)
            }
            OperationViewType.MEDICAL -> {
                OperationMedicalView(context)
            }
        }
        if (model != null) {
            view.setAttributes(model)
        }
        return view
    }
}
