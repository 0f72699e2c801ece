/*
 * Turns lists and integer state codes into readable text for log output. formatList writes one
 * line per element. Each of the three state-code functions matches its argument against known
 * constants and appends comma-separated parts: the name and the numeric value, plus a Chinese
 * label for bottom-sheet states. A code that matches nothing appends nothing, so the result is an
 * empty string. None of the functions keep state, and all are exposed to Java as static methods.
 */
package com.oblatia.helper

import android.support.design.widget.BottomSheetBehavior
import android.view.View

/**
 * 日志格式辅助类
 */
object DebugFormatter {

    /**
     * For [a, b] the result is "\nindex0->a\nindex1->b". The leading newline puts the first entry
     * on its own log line.
     */
    @JvmStatic
    fun formatList(list: List<*>) : String{
        val builder = StringBuilder()
        builder.append("\n")
        list.forEachIndexed { index, t ->
            builder.append("index")
            builder.append(index)
            builder.append("->")
            builder.append(t)
            builder.append("\n")
        }
        // Only the newline after the last element is dropped. An empty list leaves just "\n" in
        // the builder, so it becomes an empty string.
        return builder.removeSuffix("\n").toString()
    }

    /**
     * Output looks like "STATE_EXPANDED,<value>,<label>", and any code outside the five listed
     * states gives an empty string.
     */
    @JvmStatic
    fun bottomSheetStateName(state: Int): String {
        val builder = StringBuilder()
        when (state) {
            BottomSheetBehavior.STATE_DRAGGING -> builder.append("STATE_DRAGGING").append(",").append(BottomSheetBehavior.STATE_DRAGGING).append(",").append("拖动状态")
            BottomSheetBehavior.STATE_SETTLING -> builder.append("STATE_SETTLING").append(",").append(BottomSheetBehavior.STATE_SETTLING).append(",").append("自滑状态")
            BottomSheetBehavior.STATE_EXPANDED -> builder.append("STATE_EXPANDED").append(",").append(BottomSheetBehavior.STATE_EXPANDED).append(",").append("全部展开状态")
            BottomSheetBehavior.STATE_COLLAPSED -> builder.append("STATE_COLLAPSED").append(",").append(BottomSheetBehavior.STATE_COLLAPSED).append(",").append("收起状态")
            BottomSheetBehavior.STATE_HIDDEN -> builder.append("STATE_HIDDEN").append(",").append(BottomSheetBehavior.STATE_HIDDEN).append(",").append("隐藏状态")
        }
        return builder.toString()
    }

    /**
     * Mode codes 0 to 3 give the label followed by the code, such as "<label>,2"; any other code
     * gives an empty string.
     */
    @JvmStatic
    fun periodModeName(mode: Int): String {
        val builder = StringBuilder()
        when (mode) {
            0 -> builder.append("经期模式").append(",").append(0)
            1 -> builder.append("孕期模式").append(",").append(1)
            2 -> builder.append("备孕模式").append(",").append(2)
            3 -> builder.append("辣妈模式").append(",").append(3)
        }
        return builder.toString()
    }

    /**
     * Only VISIBLE, GONE and INVISIBLE are matched, each rendered as its name plus its numeric
     * value.
     */
    @JvmStatic
    fun visibilityName(visibility: Int): String {
        val builder = StringBuilder()
        when (visibility) {
            View.VISIBLE -> builder.append("VISIBLE").append(",").append(View.VISIBLE)
            View.GONE -> builder.append("GONE").append(",").append(View.GONE)
            View.INVISIBLE -> builder.append("INVISIBLE").append(",").append(View.INVISIBLE)
        }
        return builder.toString()
    }
}
