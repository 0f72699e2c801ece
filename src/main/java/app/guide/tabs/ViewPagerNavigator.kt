/*
 * Navigator bound to a ViewPager that installs a ViewPagerTabAdapter when constructed. The adapter
 * gets a bound reference to allowTabClick, so a subclass override decides on every click whether
 * tapping a title changes the page.
 */
package app.guide.tabs

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.view.ViewPager
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

@SuppressLint("ViewConstructor")
open class ViewPagerNavigator(
    context: Context?,
    val viewPager: ViewPager?
) : CommonNavigator(context) {

    init {
        adapter = ViewPagerTabAdapter(viewPager, ::allowTabClick)
    }

    open fun onRefresh() {
    }

    open fun allowTabClick(): Boolean {
        return true
    }

}
