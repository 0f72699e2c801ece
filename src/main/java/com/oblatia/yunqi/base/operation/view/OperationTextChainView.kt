/*
 * The view inflates its layout into itself and keeps its title and button text views.
 * setAttributes fills them, and bindClick makes the whole view clickable.
 */
package com.oblatia.yunqi.base.operation.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.oblatia.framework.inflater.ViewInflaterProvider
import com.oblatia.period.base.R
import com.oblatia.yunqi.base.operation.OperationViewModel

/**
 * A one-line text link: the title, then the button text. A click opens the item's uri.
 */
class OperationTextChainView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseOperationView(context, attrs, defStyleAttr) {
    private var titleView: TextView? = null
    private var buttonView: TextView? = null

    init {
        // Inflating into this view attaches the title and button, so the lookups below can find
        // them.
        ViewInflaterProvider.getInstance(context).getLayoutInflater().inflate(getLayoutId(), this)
        titleView = findViewById(R.id.text_chain_title)
        buttonView = findViewById(R.id.text_chain_button)
    }

    override fun getLayoutId(): Int = R.layout.operation_text_chain_view

    override fun setAttributes(model: OperationViewModel) {
        super.setAttributes(model)
        titleView?.text = model.title
        buttonView?.text = model.buttonText
        // Without button text the button is GONE, so the title stands alone on the line.
        buttonView?.visibility = if (model.buttonText.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun bindClick(model: OperationViewModel, listener: () -> Unit) {
        // The click is on the whole view, not only the button; the base class's bindClick runs at
        // click time, before the caller's listener.
        setOnClickListener {
            super.bindClick(model, listener)
            listener.invoke()
        }
    }
}
