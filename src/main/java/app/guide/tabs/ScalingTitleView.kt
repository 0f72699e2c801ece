/*
 * Pager title view that grows to full size while entering and shrinks toward minScale while
 * leaving, linearly with the swipe percent, and draws fake-bold text only on entering.
 */
package app.guide.tabs

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

open class ScalingTitleView(context: Context?) : SimplePagerTitleView(context) {

    var minScale: Float = 0.75f

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        super.onEnter(index, totalCount, enterPercent, leftToRight)
        // Example: minScale 0.75 and enterPercent 0.5 give 0.75 + 0.25 × 0.5 = 0.875; at
        // enterPercent 1 the scale is exactly 1.
        scaleX = minScale + (1.0f - minScale) * enterPercent
        scaleY = minScale + (1.0f - minScale) * enterPercent
        paint.isFakeBoldText = true
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        super.onLeave(index, totalCount, leavePercent, leftToRight)
        // Mirror of onEnter: leavePercent 0 keeps scale 1, and leavePercent 1 reaches minScale.
        scaleX = 1.0f + (minScale - 1.0f) * leavePercent
        scaleY = 1.0f + (minScale - 1.0f) * leavePercent
        paint.isFakeBoldText = false
    }

    open fun onDeselected() {
    }

}
