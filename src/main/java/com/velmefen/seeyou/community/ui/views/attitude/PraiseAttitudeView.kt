/*
 * Builds a praise button by inflating one of three layouts into itself, chosen by the
 * praise_orientation attribute, and keeps the icon and count views found there for helper classes
 * to update. Taps on the main container or the icon, and long presses on the icon, go to one
 * ClickListener set after construction. The contract methods set spacing and text margin in dp and
 * return the count view found by TvCountViewFinder.
 */
package com.velmefen.seeyou.community.ui.views.attitude

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.velmefen.seeyou.ui.activity.community.views.PraiseAttitudeContract
import com.velmefen.seeyou.ui.activity.community.views.TvCountViewFinder
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.inflater.ViewInflaterProvider
import com.oblatia.period.base.R
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils2

class PraiseAttitudeView : LinearLayout, PraiseAttitudeContract {
    /**
     * Read from praise_orientation, where 0 and 1 equal LinearLayout.HORIZONTAL and VERTICAL and 2
     * picks the detail layout; without an AttributeSet it keeps 0, so the horizontal layout is
     * used.
     */
    private var orientation = 0
    lateinit var imageView: LoaderImageView
    lateinit var textView: TextView
    var listener: ClickListener? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PraiseAttitudeView)
            orientation = typedArray.getInt(R.styleable.PraiseAttitudeView_praise_orientation, LinearLayout.HORIZONTAL)
            typedArray.recycle()
        }
        // 2 selects the layout used on the detail page
        val layoutResId = when (orientation) {
            LinearLayout.HORIZONTAL -> R.layout.communityui_praise_view
            LinearLayout.VERTICAL -> R.layout.communityui_praise_view_vertical
            2 ->
                R.layout.communityui_praise_detail_view

            else -> R.layout.communityui_praise_view
        }
        // Passing true for attachToRoot adds the inflated views as children of this layout, so the
        // findViewById calls below search them.
        ViewInflaterProvider.getInstance(context).getLayoutInflater().inflate(layoutResId, this, true)
        // The container id is optional, so a layout without it just skips this listener;
        // exceptions thrown by the listener are printed instead of propagating.
        findViewById<View?>(R.id.layout_praise_main)?.setOnClickListener { view: View ->
            try {
                listener?.onClick(view)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Both ids must exist in every chosen layout, otherwise the non-null assertion throws
        // during construction.
        imageView = findViewById<LoaderImageView>(R.id.imageView)!!
        textView = findViewById<TextView>(R.id.textView)!!

        imageView.setOnClickListener { view ->
            try {
                this.listener?.onClick(view)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // With no listener the long press returns false, so the event is not consumed.
        imageView.setOnLongClickListener { view ->
            this.listener?.onLongClick(view) ?: false
        }
    }

    override fun getTvCountView(): View {
        return TvCountViewFinder.findTvCountView(this)
    }

    /**
     * True only for orientation 0; the vertical and detail layouts both report false.
     */
    val isHorizontal: Boolean
        get() = this.orientation == LinearLayout.HORIZONTAL

    interface ClickListener {
        fun onClick(view: View)
        fun onLongClick(view: View): Boolean
    }

    /**
     * The width is in dp and is converted to pixels with the application context; nothing happens
     * when the space view or its layout params are absent.
     */
    override fun setSpaceWidth(width: Int) {
        findViewById<View?>(R.id.view_praise_space)?.let { view ->
            val layoutParams = view.layoutParams
            layoutParams?.let {
                layoutParams.width = DeviceUtils2.dip2px(
                    AppContextHolder.getContext(),
                    width.toFloat()
                )
                view.layoutParams = layoutParams
            }
        }
    }

    override fun setTextTopMargin(topMargin: Int) {
        if (textView == null) {
            return
        }
        val params: ViewGroup.LayoutParams? = textView.layoutParams
        // Only MarginLayoutParams carry a top margin; for other params types the margin is left
        // unchanged.
        val marginLayoutParams = params as? ViewGroup.MarginLayoutParams
        if (marginLayoutParams != null) {
            marginLayoutParams.topMargin = DeviceUtils2.dip2px(
                AppContextHolder.getContext(),
                topMargin.toFloat()
            )
        }
        textView.layoutParams = marginLayoutParams
    }

}
