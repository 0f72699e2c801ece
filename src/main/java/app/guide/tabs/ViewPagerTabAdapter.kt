package app.guide.tabs

import android.content.Context
import android.graphics.Color
import android.support.v4.view.ViewPager
import app.functional.Supplier
import com.oblatia.framework.skin.ThemeManager
import com.oblatia.framework.ui.R
import net.lucode.hackware.magicindicator.g.d.b.a
import net.lucode.hackware.magicindicator.g.d.b.c_2
import net.lucode.hackware.magicindicator.g.d.b.d_2

open class ViewPagerTabAdapter(
    val viewPager: ViewPager?,
    val tabClickIntercept: Supplier<Boolean>
) : a() {

    override fun a(): Int {
        // Tab count follows the pager's adapter; a missing pager or adapter gives zero tabs.
        return viewPager?.adapter?.count ?: 0
    }

    override fun b(context: Context?): c_2 {
        val indicator1 = ColorLineIndicator(context)
        indicator1.setMode(2)
        indicator1.setLineWidth(
            net.lucode.hackware.magicindicator.g.b.a(
                context,
                20.0
            )
        )
        indicator1.setRoundRadius(4.5F)
        indicator1.setColors(ThemeManager.getInstance().getColor(R.color.red_b))
        return indicator1
    }

    override fun c(context: Context?, index: Int): d_2 {
        val clipTitleView = ScalingTitleView(context)
        // The title comes from the pager adapter's page title at the same index.
        clipTitleView.setText(viewPager?.adapter?.getPageTitle(index))
        clipTitleView.textSize = 17F
        clipTitleView.minScale = 0.9F
        clipTitleView.normalColor = Color.parseColor("#666666")
        clipTitleView.selectedColor = Color.parseColor("#FF4D88")
        clipTitleView.setOnClickListener {
            // Clicks switch pages only if the supplier returns true at click time.
            if (tabClickIntercept.get()) {
                viewPager?.currentItem = index
            }
        }
        return clipTitleView
    }

}
