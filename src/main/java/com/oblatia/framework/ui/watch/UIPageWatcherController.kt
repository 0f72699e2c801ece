/*
 * Builds a text path of the activities the user has passed through, starting from the home page,
 * and classifies pages for analytics. getActivityStackPath reads at most 20 stack entries from
 * ActivityStackManager and joins their names with "->". getMainTab then puts the channel's custom
 * source in place of the home page's name. The object also keeps a list of class names to ignore
 * and an optional listener that may rewrite the GA parameter map. All of this state lives in this
 * singleton with no synchronization.
 */
package com.oblatia.framework.ui.watch

import android.app.Activity
import android.text.TextUtils
import com.oblatia.framework.base.FrameworkActivity
import com.oblatia.framework.lifecycle.ActivityStackManager
import com.oblatia.framework.util.ChannelUtil
import java.util.HashMap

/**
 * TabWatcher管理类
 */
object UIPageWatcherController {
    /**
     * Holds no nulls, because both add and remove ignore null. addIgnorePage keeps each name at
     * most once.
     */
    private val list = mutableListOf<String>()// 所有需要忽略的页面

    /**
     * 忽略某个页面,不做路径统计.
     */
    fun addIgnorePage(className: String?) {
        if (className != null && !list.contains(className)) {
            list.add(className)
        }
    }

    /**
     * 获取当前栈路径
     */
    fun getMainTab(): String? {
        val activityStackStr: String = getActivityStackPath()
        val homeActivity = ChannelUtil.getPageName()
        val customSource = ChannelUtil.getCustomSource()
        if (TextUtils.isEmpty(homeActivity) || TextUtils.isEmpty(activityStackStr) || TextUtils.isEmpty(
                customSource
            )
        ) {
            // The path is returned unchanged when the path, the home page name or the custom
            // source is empty.
            return activityStackStr
        }

        // If the home entry carries a parenthesised part, only that part is swapped. The segment
        // used is the text between the first "(" and the first ")" in the whole path. For example,
        // "Home(feed)->Detail" with source "push" becomes "Home(push)->Detail". Otherwise every
        // occurrence of the home name is replaced, so "Home->Detail" becomes "push->Detail".
        val has = activityStackStr.contains(homeActivity + "(")
        return if (has) {
            val index1 = activityStackStr.indexOf("(", 0)
            val index2 = activityStackStr.indexOf(")", 0)
            val oldStr = activityStackStr.substring(index1 + 1, index2)
            activityStackStr.replace("($oldStr)", "($customSource)")
        } else {
            activityStackStr.replace(homeActivity, customSource)
        }
    }

    /**
     * 获取当前页面的类型
     */
    fun getPageType(activity: Activity): Int {
        try {
            val cs = activity.javaClass.simpleName
            // Matching is by substring of the simple class name. Any name containing
            // WebViewActivity gives 2, and any name containing ReactActivity gives 3. All other
            // names, and any exception, give 1.
            if (cs.contains("WebViewActivity")) {
                return 2
            } else if (cs.contains("ReactActivity")) {
                return 3
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return 1
    }

    private var listener: OnBuildGaParamsListener? = null

    /**
     * 设置透传参数监听
     */
    fun setBuildGaParamsListener(listener: OnBuildGaParamsListener?) {
        this.listener = listener
    }

    /**
     * 调用监听获取参数
     */
    fun invokeBuildGaParamsListener(
        activity: Activity?,
        params: HashMap<String, Any>?
    ): HashMap<String, Any>? {
        // With no listener set, the same params reference is returned untouched. A null params
        // stays null.
        val listener = listener ?: return params
        return listener.buildGaParams(activity, params)
    }

    fun isInIgnorePage(className: String?): Boolean {
        // The lambda is invoked at once. The result is just whether the name is in the ignore
        // list, and a null name gives false.
        return if (className == null) false else ({
            val ignore = false
            ignore or list.contains(className)
        }())
    }

    fun removeIgnorePage(className: String?) {
        if (className != null && list.contains(className)) {
            list.remove(className)
        }
    }

    /**
     * 获取当前进入到哪些activity中.
     */
    private fun getActivityStackPath(): String {
        var mActivityStack = "Launch"
        try {
            val actStack = ActivityStackManager.getInstance().getActivityStack().getReferences()
            val size: Int = actStack.size
            if (size > 0) {
                val sb = StringBuffer()
                var c = 0
                // Only the first LIMIT_PATH_LENGTH stack entries are examined. Entries beyond 20
                // never appear in the path.
                for (i in 0 until if (size > LIMIT_PATH_LENGTH) LIMIT_PATH_LENGTH else size) {
                    val sr = actStack[i]
                    // Cleared references are skipped and do not advance c.
                    if (sr != null && sr.get() != null) {
                        var className: String? = null
                        val act = sr.get()
                        // The displayed name is pageName for FrameworkActivity. The home check
                        // below always uses the simple class name.
                        if (act is FrameworkActivity) {
                            className = act.pageName
                        } else {
                            className = act?.javaClass?.simpleName
                        }
                        val isHomeActivity =
                            if (act != null) TextUtils.equals(
                                act.javaClass.simpleName,
                                ChannelUtil.getPageName()
                            ) else false
                        // 如果第一个元素不是首页,则不做统计
                        if (!(c == 0 && !isHomeActivity)) {
                            if (c == 0) {
                                sb.append(className)
                            } else {
                                sb.append("->").append(className)
                            }
                            c++
                        }
                    }
                }
                // If the home page never appears within the examined entries, "Launch" is
                // returned.
                return if (c != 0) {
                    sb.toString()
                } else {
                    "Launch"
                }
            } else {
                return mActivityStack
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return mActivityStack
    }


    /**
     * The default implementation passes params through unchanged. Subclasses override
     * buildGaParams to add or replace values.
     */
    abstract class OnBuildGaParamsListener {

        open fun buildGaParams(
            activity: Activity?,
            params: HashMap<String, Any>?
        ): HashMap<String, Any>? {
            return params
        }
    }

    // 栈内最大长度
    private const val LIMIT_PATH_LENGTH = 20

}
