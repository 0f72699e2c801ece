/*
 * Builds the tab strip for a ViewPager: one title per page, labelled with the pager adapter's page
 * title, plus a themed line indicator. A title click moves the pager only when tabClickIntercept
 * returns true at click time.
 */
package app.guide.tabs

import android.content.Context
import android.graphics.Color
import android.support.v4.view.ViewPager
import app.functional.Supplier
import com.oblatia.framework.skin.ThemeManager
import com.oblatia.framework.ui.R
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

open class ViewPagerTabAdapter(
    val viewPager: ViewPager?,
    val tabClickIntercept: Supplier<Boolean>
) : CommonNavigatorAdapter() {

    override fun getCount(): Int {
        // Zero tabs when the pager or its adapter is null.
        return viewPager?.adapter?.count ?: 0
    }

    override fun getIndicator(context: Context?): IPagerIndicator {
        val indicator = ColorLineIndicator(context)
        // MODE_EXACTLY makes the indicator use the fixed 20 dp line width set below.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY)
        indicator.setLineWidth(
            UIUtil.dip2px(
                context,
                20.0
            ).toFloat()
        )
        indicator.setRoundRadius(4.5F)
        // The indicator colour follows the current theme, while the title colours below are fixed
        // hex values.
        indicator.setColors(ThemeManager.getInstance().getColor(R.color.red_b))
        return indicator
    }

    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        val clipTitleView = ScalingTitleView(context)
        clipTitleView.setText(viewPager?.adapter?.getPageTitle(index))
        clipTitleView.textSize = 17F
        // Replaces the view's 0.75 default, so unselected titles shrink only to 90 percent.
        clipTitleView.minScale = 0.9F
        clipTitleView.normalColor = Color.parseColor("#666666")
        clipTitleView.selectedColor = Color.parseColor("#FF4D88")
        clipTitleView.setOnClickListener {
            // Checked on each click, so the supplier's answer may change while the tabs are shown;
            // a false answer ignores the tap.
            if (tabClickIntercept.get()) {
                viewPager?.currentItem = index
            }
        }
        return clipTitleView
    }

}
