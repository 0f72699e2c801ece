/*
 * A FrameLayout base for operation views that stays hidden until setAttributes receives a model.
 * It then shows itself, applies the model's dp padding, wires a click that opens model.uri through
 * DilutionRouter, and registers exposure tracking. Click and exposure both lead to
 * reportOperationBi, which sends one analytics event built from the model and the concrete
 * subclass. Subclasses supply the layout id and may override bindClick and setAttributes, calling
 * super so these shared steps still run.
 */
package com.oblatia.yunqi.base.operation.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.quavolix.wukong.analytics.entity.AnalyticsEntity
import com.quavolix.wukong.analytics.entity.PageContext
import com.quavolix.wukong.pagetrack.PageManager
import com.quavolix.wukong.pagetrack.listener.ExposureListener
import com.oblatia.dilutions.DilutionRouter
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.lifecycle.ActivityStackManager
import com.oblatia.framework.summer.ProtocolInterpreter
import com.oblatia.protocol.PeriodBase2SeeyouProtocol
import com.oblatia.sdk.core.DeviceUtils2
import com.oblatia.yunqi.base.bi.BiHelper
import com.oblatia.yunqi.base.operation.OperationViewModel
import com.oblatia.yunqi.base.operation.PageKeys
import com.oblatia.yunqi.base.utils.ViewUtils2

abstract class BaseOperationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?=null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    abstract fun getLayoutId(): Int

    /**
     * Reports the click event at the moment it is called and never invokes listener, so an
     * override decides when the report and the listener run.
     */
    open fun bindClick(model: OperationViewModel, listener: (() -> Unit)) {
        //bi
        reportOperationBi(model, BiHelper.ACTION_CLICK)
    }

    init {
        // This runs before any subclass init, so every operation view starts hidden until
        // setAttributes is called.
        ViewUtils2.setVisible(this, false)
    }

    open fun setAttributes(model: OperationViewModel) {
        ViewUtils2.setVisible(this, true)
        model.padding?.apply {
            // Padding values are in dp and are converted to pixels here, then passed in
            // setPadding's left, top, right, bottom order; a null padding leaves the current
            // padding as it is.
            this@BaseOperationView.setPadding(
                DeviceUtils2.dpToPx(
                    AppContextHolder.getContext(),
                    this.left
                ), DeviceUtils2.dpToPx(
                    AppContextHolder.getContext(),
                    this.top
                ),
                DeviceUtils2.dpToPx(
                    AppContextHolder.getContext(),
                    this.right
                ), DeviceUtils2.dpToPx(
                    AppContextHolder.getContext(),
                    this.bottom
                )
            )
        }

        bindClick(model) {
            DilutionRouter.getInstance().open(model.uri)
        }
        trackExposure {
            reportOperationBi(model, BiHelper.ACTION_EXPOSE)
        }
    }

    //埋点上报
    private fun reportOperationBi(model: OperationViewModel, biAction: Int) {
        // Both today-suggest page keys map to the same public_type. Any other page is appended as
        // it is, and a null pageInfo or page appends the text null.
        val pageKeys = StringBuilder().apply {
            (if (model.pageInfo?.page == PageKeys.getLamaTodaySuggest()) {
                "today_suggest"
            } else {
                if (model.pageInfo?.page == PageKeys.getJingqiTodaySuggest()) {
                    "today_suggest"
                } else {
                    model.pageInfo?.page
                }
            }).also {
                this.append(it)
            }
        }.toString()

        // info_type depends on the kind of operation view
        val infoType = when (this) {
            is OperationGuideBarView -> {
               82
            }
            is OperationBannerView -> {
                88
            }
            is OperationTextChainView -> {
                89
            }
            else -> {
                90
            }
        }


        // Uses the model's commonBabyId unless it is null or 0, then falls back to the baby id
        // from PeriodBase2SeeyouProtocol, which may itself be null.
        val babyId = model.pageInfo?.commonBabyId?.takeIf { it!=0L }?.let { it }?: ProtocolInterpreter.getDefault()
            .create(PeriodBase2SeeyouProtocol::class.java)?.checkOrMinBabyModel?.babyId
        BiHelper.reportEvent(
            "yy_yywrk",
            biAction,
            "public_type", pageKeys,
            "public_info" , model.module_key,
            "info_type", infoType,
            "info_id", model.id,
            "common_baby_id", babyId
        )
    }

    private fun trackExposure(function: () -> Unit) {
        // Tracking is tied to the current top activity and is skipped if that activity is
        // finishing. The key includes hashCode so each view instance registers on its own, and any
        // exception is printed and swallowed so setAttributes still finishes.
        try {
            val activity = ActivityStackManager.getInstance().getActivityStack().getTopActivity()
            if (!activity.isFinishing) {
                PageManager.trackView(
                    this, PageContext.newBuilder()
                        .withActivity(activity)
                        .withKey("operation_expose_${hashCode()}")
                        .withEnabled(true)
                        .withExposureRatio(1.0f).withListener(ExposeCallback(function)).build()
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    class ExposeCallback(private val function: () -> Unit) : ExposureListener {
        override fun onExposed(
            exposed: Boolean,
            name: String,
            quavolixBiEntity: AnalyticsEntity
        ) {
            // Runs the callback on every onExposed call, whatever the exposed flag is.
            function.invoke()
        }

        override fun isIntercepted(name: String, quavolixBiEntity: AnalyticsEntity): Boolean {
            return false
        }

    }
}
