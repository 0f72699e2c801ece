package com.oblatia.utils

/**
 * 带标签的任务注册表，用于管理可去重的任务列表
 *
 * 用于维护待处理的任务或回调。
 * 通过可选的标签，相同标签的任务后面的会覆盖前面的（受优先级约束）。
 */
internal class CallbackRegistry {
    /**
     * 存储待处理任务的列表
     */
    private val pendingTasks: MutableList<() -> Unit> = ArrayList()

    /**
     * 带标签的任务映射表
     *
     * 使用键值对形式存储带标签的任务，支持通过标签进行任务的添加、查找和移除。
     * 使用 LinkedHashMap 以保持任务添加的顺序。
     */
    private val taggedTasks: LinkedHashMap<String, () -> Unit> = LinkedHashMap()

    /**
     * 清空所有待处理和带标签的任务
     */
    fun clear() = synchronized(this) {
        pendingTasks.clear()
        taggedTasks.clear()
    }

    /**
     * 根据标签查找对应的任务
     *
     * @param tag 任务的唯一标识符
     * @return 对应的任务函数，如果不存在则返回 null
     */
    fun findTask(tag: String): (() -> Unit)? = synchronized(this) { taggedTasks[tag] }

    /**
     * 获取待处理任务列表的副本
     *
     * @return 包含所有待处理任务的列表副本
     */
    fun copyPendingTasks(): List<() -> Unit> = synchronized(this) { pendingTasks.toList() }

    /**
     * 获取带标签任务映射的副本
     *
     * @return 包含所有带标签任务的映射副本
     */
    fun copyTaggedTasks(): Map<String, () -> Unit> =
        synchronized(this) { taggedTasks.toMap() }

    /**
     * 添加新任务到待处理或带标签任务列表中
     *
     * 1. tag 存在时
     *   新任务的 priority 不大于已有任务的 priority 时才会覆盖（非 PriorityTask 视为 0）
     * 2. tag 不存在时
     *   所有任务都会执行
     *
     * @param tag 任务的标签，为 null 表示无标签任务
     * @param runnable 要执行的任务函数
     */
    fun addTask(tag: String? = null, runnable: () -> Unit) {
        synchronized(this) {
            if (tag != null) {
                // An existing tagged task that is not a PriorityTask counts as priority 0, and so
                // does a new one.
                val pri = (taggedTasks[tag] as? PriorityTask)?.priority ?: 0
                val npr = (runnable as? PriorityTask)?.priority ?: 0
                // A larger number loses: with an existing priority of 2, a new task with 3 is
                // dropped, while one with 2 or 1 replaces it.
                if (npr > pri) return
                // Replacing a key in a LinkedHashMap keeps its first insertion slot, so the
                // replacement runs where the original would have.
                taggedTasks[tag] = runnable
            } else {
                // Untagged tasks are never deduplicated, so adding the same lambda twice runs it
                // twice.
                pendingTasks.add(runnable)
            }
        }
    }

    /**
     * 移除指定标签的任务或清空所有待处理任务
     *
     * @param tag 要移除的任务标签，为 null 或找不到时清空所有待处理任务
     */
    fun removeTask(tag: String?) {
        synchronized(this) {
            // 移除指定标签的任务，如果找不到则清空所有待处理任务
            if (tag?.let { taggedTasks.remove(it) } == null) {
                pendingTasks.clear()
            }
        }
    }

    /**
     * 执行所有注册的任务
     *
     * 按照先执行待处理任务，再执行带标签任务的顺序执行回调。
     *
     * @param clearAfter 执行完成后是否移除本次执行过的任务，默认为 true
     */
    fun runAll(clearAfter: Boolean = true) {
        // 先执行非 tagged 相关的任务
        val pending = copyPendingTasks().onEach { it() }
        // 再执行 tagged 相关任务
        val tagged = copyTaggedTasks().onEach { it.value() }
        // Tasks run on copies without the lock. Tasks added while running are not run in this
        // pass, and stay for the next one when clearAfter is true.
        if (clearAfter) {
            // 移除本次执行过的任务
            synchronized(this) {
                pending.forEach { pendingTasks.remove(it) }
                tagged.forEach { (tag, task) -> taggedTasks.remove(tag, task) }
            }
        }
    }
}
