/*
 * The card inflates its layout into itself and finds its four children once. setAttributes then
 * fills them from an OperationViewModel, and bindClick makes the whole card clickable. A missing
 * child id leaves its field null, and updates to it are skipped.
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
 * A card under the module title: picture, title and subtitle. A click opens the item's uri.
 */
class OperationMedicalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseOperationView(context, attrs, defStyleAttr) {
    private var moduleTitleView: TextView? = null
    private var imageView: LoaderImageView? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null

    init {
        // Inflating with this view as root makes the layout's views its children, which the
        // lookups below rely on.
        ViewInflaterProvider.getInstance(context).getLayoutInflater().inflate(getLayoutId(), this)
        moduleTitleView = findViewById(R.id.medical_module_title)
        imageView = findViewById(R.id.medical_image)
        titleView = findViewById(R.id.medical_title)
        subtitleView = findViewById(R.id.medical_subtitle)
    }

    override fun getLayoutId(): Int = R.layout.operation_medical_view

    override fun setAttributes(model: OperationViewModel) {
        super.setAttributes(model)
        moduleTitleView?.text = model.module_title
        // The module title collapses when module_title is null or empty, so a card without a
        // heading leaves no gap.
        moduleTitleView?.visibility = if (model.module_title.isNullOrEmpty()) View.GONE else View.VISIBLE
        // A missing image hides the picture, while the title and subtitle keep their space even
        // when empty.
        imageView?.visibility = if (model.image.isNullOrEmpty()) View.GONE else View.VISIBLE
        imageView?.loadImage(model.image)
        titleView?.text = model.title
        subtitleView?.text = model.subtitle
    }

    override fun bindClick(model: OperationViewModel, listener: () -> Unit) {
        // The listener is set on the card itself, so a tap anywhere on it counts; at click time
        // the base class's bindClick runs before the caller's listener.
        setOnClickListener {
            super.bindClick(model, listener)
            listener.invoke()
        }
    }
}
