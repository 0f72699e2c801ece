/*
 * Line pager indicator with an overridable, empty onTabSelected hook that nothing here calls.
 */
package app.guide.tabs

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

open class ColorLineIndicator(context: Context?) : LinePagerIndicator(context) {

    open fun onTabSelected() {
    }

}
