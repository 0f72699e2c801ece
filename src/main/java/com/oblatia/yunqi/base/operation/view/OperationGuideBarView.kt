/*
 * The bar inflates its layout into itself and looks up its four children once. setAttributes then
 * fills them from an OperationViewModel, and bindClick wires the button. A field stays null if the
 * layout lacks its id, and every use of it is null-safe.
 */
package com.oblatia.yunqi.base.operation.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.oblatia.framework.inflater.ViewInflaterProvider
import com.oblatia.period.base.R
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.yunqi.base.operation.OperationViewModel
import com.oblatia.yunqi.base.utils.loadImage

/**
 * The top guide bar: icon, title and subtitle, and a button. The button opens the item's uri.
 */
class OperationGuideBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseOperationView(context, attrs, defStyleAttr) {
    private var iconView: LoaderImageView? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var buttonView: TextView? = null

    init {
        // Inflating with this view as root attaches the layout's views as its children, so the
        // findViewById calls below find them.
        ViewInflaterProvider.getInstance(context).getLayoutInflater().inflate(getLayoutId(), this)
        iconView = findViewById(R.id.guide_bar_icon)
        titleView = findViewById(R.id.guide_bar_title)
        subtitleView = findViewById(R.id.guide_bar_subtitle)
        buttonView = findViewById(R.id.guide_bar_button)
    }

    override fun getLayoutId(): Int = R.layout.operation_guide_bar_view

    override fun setAttributes(model: OperationViewModel) {
        super.setAttributes(model)
        // A null or empty image hides the icon rather than leaving a blank slot, and loadImage is
        // still called with that value.
        iconView?.visibility = if (model.image.isNullOrEmpty()) View.GONE else View.VISIBLE
        iconView?.loadImage(model.image)
        titleView?.text = model.title
        subtitleView?.text = model.subtitle
        // The subtitle collapses when there is no subtitle, while the title and button stay shown
        // whatever their text.
        subtitleView?.visibility = if (model.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        buttonView?.text = model.buttonText
    }

    override fun bindClick(model: OperationViewModel, listener: () -> Unit) {
        // Only the button takes clicks, not the whole bar; at click time the base class's
        // bindClick runs first, then the caller's listener.
        buttonView?.setOnClickListener {
            super.bindClick(model, listener)
            listener.invoke()
        }
    }
}
