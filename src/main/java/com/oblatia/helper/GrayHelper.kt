/*
 * Applies the partial gray treatment to a view when the gray manager reports it enabled; null
 * views are ignored and exceptions are printed.
 */
package com.oblatia.helper

import android.view.View
import com.oblatia.framework.ui.gray.GrayColorManager

object GrayHelper {

    fun applyGrayPart(view: View?){
        if (view == null) {
            return
        }
        try {
            if (GrayColorManager.getInstance().isGrayHomePart()) {
                GrayColorManager.getInstance().makeHomeViewGrayPart(view)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
