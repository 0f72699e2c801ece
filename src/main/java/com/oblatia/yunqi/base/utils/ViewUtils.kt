/*
 * Collects view helpers for layout sizing, running a callback after tasks posted to several views
 * have all run, turning off clickability in a subtree, swapping one view for another anywhere in a
 * hierarchy, and fixing text line height. For debugging, it dumps a view tree with one indented
 * line per view, showing either bounds or backgrounds. View ids in these dumps are named by
 * reflection on the app's R$id class, whose field array is cached in idFields after the first
 * successful load.
 */
package com.oblatia.yunqi.base.utils

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.oblatia.framework.base.FrameworkApplication
import java.lang.reflect.Field
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.JvmStatic
import java.lang.Integer.toHexString

object ViewUtils {

    /**
     * Loaded on the first getIdName call with a positive id and reused afterwards; if loading
     * throws it stays null, so each later call tries again.
     */
    private var idFields: Array<Field>? = null

    @JvmStatic
    fun setHeight(view: View?, height: Int) {
        view ?: return
        // Existing params are reused so their other fields, such as width and margins, survive.
        // Only a view without params gets new ones, with WRAP_CONTENT for the other dimension.
        // Assigning layoutParams again makes the view request a new layout.
        view.layoutParams = (view.layoutParams
                ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)).apply {
            this.height = height
        }
    }

    @JvmStatic
    fun setWidth(view: View?, width: Int) {
        view ?: return
        // Same pattern as setHeight, with WRAP_CONTENT filling in the height when the view has no
        // params.
        view.layoutParams = (view.layoutParams
                ?: ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)).apply {
            this.width = width
        }
    }

    @JvmStatic
    fun setSize(view: View?, width: Int, height: Int) {
        view ?: return
        view.layoutParams = (view.layoutParams
                ?: ViewGroup.LayoutParams(width, height)).apply {
            this.width = width
            this.height = height
        }
    }

    @JvmStatic
    fun runAfterViewsPosted(views: List<View?>, onAllTasksCompleted: () -> Unit) {
        // Null entries are passed through; runAfterPosted drops them.
        runAfterPosted(views.toTypedArray(), onAllTasksCompleted)
    }

    /**
     * Posts a task to every non-null view and runs [onAllTasksCompleted] once all of them have run.
     */
    @JvmStatic
    fun runAfterPosted(views: Array<View?>, onAllTasksCompleted: () -> Unit) {
        val filter = views.filterNotNull()
        // The counter starts at the number of non-null views. With none, no task is posted and
        // onAllTasksCompleted is never called.
        val taskCount = AtomicInteger(filter.size)
        filter.forEach { view ->
            view.post {
                // The tasks may run in any order. With three views the counter goes 3, 2, 1, 0,
                // and only the task that brings it to zero calls the callback.
                countDownTask(taskCount, onAllTasksCompleted)
            }
        }
    }

    private fun countDownTask(taskCount: AtomicInteger, onAllTasksCompleted: () -> Unit) {
        taskCount.decrementAndGet()
        // Tasks posted through View.post run one at a time on the main thread, so this separate
        // read sees this task's own decrement.
        if (taskCount.get() == 0) {
            onAllTasksCompleted()
        }
    }


    /**
     * 遍历ViewGroup，设置其所有子View不可点击
     */
    fun setChildrenNotClickable(view: ViewGroup) {
        val count = view.childCount
        if (count <= 0) return
        for (i in 0 until count) {
            val child = view.getChildAt(i)
            if (child != null) {
                // Only descendants are changed; the group passed in keeps its own clickability.
                child.isClickable = false
                if (child is ViewGroup) {
                    setChildrenNotClickable(child)
                }
            }
        }
    }

    /**
     * Resolves the resource entry name of a view id through the app's R\$id class,
     * falling back to the hex value when it cannot be found.
     */
    fun getIdName(id: Int): String {
        // View.NO_ID is -1, so any non-positive id, zero included, is reported as "-1" without
        // touching reflection.
        if (id <= 0) {
            return "-1"
        }
        return try {
            if (idFields == null) {
                // The class name is built from the runtime package name, so the lookup only
                // succeeds when R lives in that package.
                val r = Class.forName("${FrameworkApplication.getContext().packageName}.R\$id")
                idFields = r.fields
            }
            // Linearly searches for the static field whose value equals id; static fields are read
            // with a null receiver. When nothing matches, !! throws and the catch returns hex, so
            // 0x7f0a0012 becomes "0x7F0A0012".
            idFields!!.find { it.get(null) == id }!!.name
        } catch (e: Exception) {
            "0x${toHex(id)}"
        }
    }

    fun getTreeAreaLog(view: View): String {
        val builder = StringBuilder("\n")
        appendTreeArea(view, builder, 0)
        return builder.toString()
    }

    private fun appendTreeArea(view: View, builder: java.lang.StringBuilder, level: Int) {
        val space = StringBuilder()
        // Four spaces per level; a view at level 2 is indented by eight spaces.
        if (level > 0) {
            for (i in 0 until level) {
                space.append("    ")
            }
        }
        // A resulting line reads like "FrameLayout: id=content  size=1080x1920
        // rect=[0,0,1080,1920]  padding=[0,0,0,0]", with margins inserted before padding when
        // present.
        builder.append(space)
        builder.append(view.javaClass.simpleName)
        builder.append(": id=${getIdName(view.id)}")
        builder.append("")
        builder.append("  size=${view.width}x${view.height}")
        builder.append("  rect=[${view.left},${view.top},${view.right},${view.bottom}]")

        // Margins are printed only when the params are MarginLayoutParams; otherwise the field is
        // left out.
        val marginLayoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams
        if (marginLayoutParams != null) {
            builder.append("  margin=[${marginLayoutParams.leftMargin},${marginLayoutParams.topMargin},${marginLayoutParams.rightMargin},${marginLayoutParams.bottomMargin}]")
        }
        builder.append("  padding=[${view.paddingLeft},${view.paddingTop},${view.paddingRight},${view.paddingBottom}]")

        builder.append("\n")

        if (view is ViewGroup) {
            val childCount = view.childCount
            // Returning here ends only this call, and the caller goes on with the next sibling.
            if (childCount <= 0) return
            for (i in 0 until childCount) {
                // Pre-order, depth-first: a parent's line comes before its children's, and each
                // child is one level deeper.
                appendTreeArea(view.getChildAt(i), builder, level + 1)
            }
        }
    }

    fun getTreeBackgroundLog(view: View): String {
        val builder = StringBuilder("\n")
        appendTreeBackground(view, builder, 0)
        return builder.toString()
    }

    private fun appendTreeBackground(view: View, builder: java.lang.StringBuilder, level: Int) {
        val space = StringBuilder()
        if (level > 0) {
            for (i in 0 until level) {
                space.append("    ")
            }
        }
        builder.append(space)
        builder.append(view.javaClass.simpleName)
        builder.append(": id=${getIdName(view.id)}")
        builder.append("")
        builder.append("  background=")
        val background = view.background
        if (background == null) {
            builder.append("null")
        } else if (background is ColorDrawable) {
            val color = background.color
            val red = Color.red(color)
            val green = Color.green(color)
            val blue = Color.blue(color)
            val alpha = Color.alpha(color)
            // The components are 0 to 255, so each takes two hex digits; opaque red prints as
            // #FFFF0000.
            builder.append("#${toHex(alpha)}${toHex(red)}${toHex(green)}${toHex(blue)}")
        } else {
            // Any drawable that is not a ColorDrawable is printed through its own toString.
            builder.append(view.background.toString())
        }

        builder.append("\n")

        if (view is ViewGroup) {
            val childCount = view.childCount
            if (childCount <= 0) return
            for (i in 0 until childCount) {
                appendTreeBackground(view.getChildAt(i), builder, level + 1)
            }
        }
    }

    private fun toHex(value: Int): String {
        // A single digit is padded to two, so 10 becomes "0A". Larger values keep all their
        // digits, and negatives print as eight hex digits.
        val str = toHexString(value).uppercase()
        if (str.length == 1) {
            return "0$str"
        }
        return str
    }


    /**
     * Searches the parent's subtree depth-first for the same instance, not an equal one, and puts
     * newChild at that index in that same parent, so sibling order is kept. Returns false when
     * originChild is not found.
     */
    fun replaceChild(parent: ViewGroup, originChild: View, newChild: View): Boolean {
        val count = parent.childCount
        if (count <= 0) return false
        for (i in 0 until count) {
            val child = parent.getChildAt(i)
            if (child === originChild) {
                parent.removeViewAt(i)
                // A positive id on newChild is kept; otherwise newChild takes the original's id,
                // so lookups by that id find the replacement.
                if (newChild.id <= 0) {
                    newChild.id = originChild.id
                }
                // The original's params are borrowed only when newChild has none, so its size and
                // margins carry over.
                if (newChild.layoutParams == null) {
                    newChild.layoutParams = originChild.layoutParams
                }
                // The old child is removed first, so inserting at i places newChild exactly where
                // the old one was.
                parent.addView(newChild, i)
                return true
            }
            if (child is ViewGroup) {
                // Recursion stops at the first match, so any later copies of the same instance are
                // never reached.
                if (replaceChild(child, originChild, newChild)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Adds line spacing so that each line takes [lineHeight] pixels.
     */
    fun setFixedLineHeight(textView: TextView, lineHeight: Int) {
        // getFontMetricsInt(null) returns the font's recommended line spacing in pixels. The
        // difference is added as extra spacing with multiplier 1, so a font of 40 with a
        // lineHeight of 48 adds 8. A smaller lineHeight gives negative spacing, and an equal one
        // leaves the current spacing as it is.
        val fontHeight = textView.paint.getFontMetricsInt(null)
        if (lineHeight != fontHeight) {
            textView.setLineSpacing((lineHeight - fontHeight).toFloat(), 1f)
        }
    }

}
