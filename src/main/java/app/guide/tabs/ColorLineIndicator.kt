package app.guide.tabs

import android.content.Context
import net.lucode.hackware.magicindicator.g.d.c.b

open class ColorLineIndicator(context: Context?) : b(context) {

    /**
     * Empty hook; nothing in this class calls it.
     */
    open fun onTabSelected() {
    }

}
