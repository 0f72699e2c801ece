/*
 * Shows a shimmer placeholder inflated into this FrameLayout. Showing and hiding it start or stop
 * the animation together with the view's visibility.
 */
package com.quavolix.loading

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.oblatia.framework.inflater.ViewInflaterProvider
import com.oblatia.framework.ui.R
import com.brivirix.shimmerlayout.ShimmerFrameLayout

class NewsTopicDetailBlingView constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    private var shimmerLayout: ShimmerFrameLayout? = null
    private var inflatedView: View? = null



    init {
        // With attachToRoot set to true, inflate returns this frame itself, so the shimmer layout
        // is looked up among this view's own children.
        inflatedView = ViewInflaterProvider.getInstance(context).getLayoutInflater().inflate(R.layout.new_topic_detail_blingview, this, true)
        shimmerLayout = inflatedView?.findViewById(R.id.shimmerFrameLayout) as ShimmerFrameLayout?
    }

    fun hideShimmer() {
        shimmerLayout?.stopShimmer()
        visibility = View.GONE
    }

    fun showShimmer() {
        shimmerLayout?.startShimmer()
        visibility = View.VISIBLE
    }
}
