package com.oblatia.utils

import android.view.View
import android.view.ViewStub
import com.oblatia.yunqi.base.utils.YunqiLog

/**
 * ViewStub 查找器
 *
 * 这个类的作用是简化 ViewStub 处理的复杂度，让使用方不再关心 findViewById 的逻辑
 *
 * 使用者只需关心 viewStub 和 子布局的 id 的对应关系即可
 *
 * 创建 ViewStubFinder 的地方只需要
 * 1. 声明 ViewStub 及 对应子布局的 id
 * 2. 调用 ViewStubFinder.findView 来查找
 * 3. ViewStub 也会在这里被加载
 */
class ViewStubFinder(
    val rootView: View,
    private val cached: Boolean = true
) {
    /**
     * ## ViewStub 实体类
     *
     * ### 作用
     *
     * 它的作用是让 ViewStub 及 子布局在查找的层面成为一个统一的主体，
     * 这样 [ViewStubFinder.findView] 的时候只需关心 viewStub 的子布局 id 即可。
     *
     * ### 实现方法
     *
     * 这里依赖于ViewFinder 把递归查找的部分替换成 viewStub 的子布局，
     * 这里有两个优势：
     * 1. 可以复用 ViewFinder 里的逻辑
     * 2. 只有在子布局第一次被命中时才进行 inflate
     *
     * ### 注意事项
     *
     * 1. 这里查找 ViewStub 的子布局也有缓存功能
     * 2. 一个 ViewStub 在外部只能被 inflate 一次，否则会重复添加子布局导致异常
     */
    private inner class StubEntry(val stub: ViewStub, val ids: Set<Int>) {
        private var finder: ViewFinder? = null

        fun <T : View?> findView(id: Int): T? {
            // 下面的查找逻辑需要知道真正的根视图才会执行
            // 所以有必要查找视图后再创建 ViewFinder
            if (finder == null) {
                // 加载 stub 的 layout 子布局
                inflate(stub)?.let {
                    // Searches only within the stub's inflated layout.
                    finder = ViewFinder(it, cached)
                }
            }
            return finder?.findView<T>(id)
        }
    }

    /**
     * 所有的 stub 的实体类
     */
    private val stubEntries: MutableList<StubEntry> = ArrayList()

    /**
     * 与 cached 相关的普通的 id 对应 View 的查找器
     *
     * 这个查找器覆盖了 Activity 的布局，Activity 中未使用 viewstub 部分会被缓存起来
     */
    private val cachedFinder = ViewFinder(rootView, cached)

    /**
     * 非 inflated stub 的视图查找器
     * activity -(findViewById)-> stub -> no -> return null
     *                                 -> yes -> return inflate(stub)
     */
    private val uncachedFinder = ViewFinder(rootView)

    /**
     * 所有的 inflated 的视图关联
     * stub --(inflate)--> inflaterView
     */
    private val inflatedViews: MutableMap<ViewStub, View> = LinkedHashMap()

    /**
     * 添加一个 ViewStub，声明该 ViewStub 内的子布局 id
     *
     * @param viewStub 要添加的 ViewStub
     * @param ids 该 ViewStub 内包含的子布局 ID 集合
     */
    fun addViewStub(viewStub: ViewStub, ids: Set<Int>) {
        // When several entries declare the same id, findView uses the first one added.
        stubEntries.add(StubEntry(viewStub, ids))
    }

    /**
     * 根据 ID 查找视图
     *
     * 查找过程分为两步：
     *
     * 1. 根据 ID 找到对应的 ViewStub 实体并在其中查找视图
     *    1.1 如果 ViewStub 尚未 inflate，则会先加载布局
     * 2. 如果未找到，则在缓存的 ViewFinder 中查找（缓存默认开启）
     * 3. 如果仍未找到且 deep 参数为 true，则遍历所有 ViewStub 查找
     *
     * @param T 视图类型
     * @param id 要查找的视图 ID
     * @param deep 是否进行深度查找（在所有 ViewStub 中搜索）
     * @return 找到的视图，如果未找到则返回 null
     */
    fun <T: View?>findView(id: Int, deep: Boolean = true): T? {
        // 找到对应的 stub entry
        val entry = stubEntries.firstOrNull { it.ids.contains(id) }
        // 在对应 entry 中寻找 view
        var foundView = entry?.findView<T?>(id)
        // Either no entry declares this id or its layout lacks it, so the root layout is searched.
        if (foundView == null) {
            // 在缓存的根目录下递归寻找 view
            foundView = cachedFinder.findView<T>(id)
        }
        if (foundView != null) return foundView
        // Deep search inflates each other stub in turn until a match, so an unknown id inflates
        // all of them.
        if (deep) {
            // 在其余所有 stub 中查找，会触发它们的 inflate
            for (e in stubEntries) {
                // This entry was already searched above.
                if (e == entry) continue
                val view = e.findView<T?>(id)
                if (view != null) return view
            }
        }
        return foundView
    }

    /**
     * 以非深度方式查找视图
     *
     * 等同于调用 findView(id, false)，即 deep 为 false
     *
     * @param T 视图类型
     * @param id 要查找的视图 ID
     * @return 找到的视图，如果未找到则返回 null
     */
    fun <T: View?>findViewShallow(id: Int) = findView<T?>(id, false)

    /**
     * 获取已 inflate 的视图
     *
     * 只查找那些已经执行过 inflate 的 ViewStub 对应的视图
     *
     * @param id ViewStub 的 ID
     * @return 已 inflate 的视图，如果未找到或尚未 inflate 则返回 null
     */
    fun findInflatedView(id: Int): View? {
        // Gives a result only when the id names a ViewStub that was inflated through this class.
        // Any other view yields null.
        return (uncachedFinder.findView<View>(id) as? ViewStub)?.let { inflatedViews[it] }
    }

    /**
     * 根据 id 查找 stub，没有则尝试 inflate 后返回
     *
     * @param id 要查找的 ViewStub ID
     * @return ViewStub 对应的根视图，inflate 失败或未找到则返回 null
     */
    fun findOrInflate(id: Int): View? {
        // Reuses the stored root when this stub was already inflated here.
        return (uncachedFinder.findView<View>(id) as? ViewStub)?.let { inflate(it) }
    }

    /**
     * 将 ViewStub 子布局加载出来
     *
     * 注意这个方法不会往 stubs 填充中加入元素，需要提前把该 stub 的子布局 id 加入
     *
     * @param viewStub 要 inflate 的 ViewStub
     * @return inflate 后的根视图，如果失败则返回 null
     */
    fun inflate(viewStub: ViewStub): View? {
        // A stub inflated once is never inflated again here. ViewStub.inflate throws once the stub
        // has left its parent.
        val originView = inflatedViews[viewStub]
        if (originView != null) return originView
        YunqiLog.debug(TAG, "$viewStub inflate")
        return try {
            viewStub.inflate().also {
                inflatedViews[viewStub] = it
            }
        } catch (e: Throwable) {
            // Nothing is stored on failure, so a later call retries the inflate.
            YunqiLog.error(TAG, "inflate: $viewStub", e)
            null
        }
    }

    companion object {
        private const val TAG = "ViewStubFinder"
    }
}
