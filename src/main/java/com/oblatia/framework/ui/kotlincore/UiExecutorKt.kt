@file:JvmName("UiExecutorKt")

package com.oblatia.framework.ui.kotlincore

import com.oblatia.sdk.common.task.TaskManager

@Deprecated("有问题，别用")
fun runTask(block: IoScope.() -> Unit) {
    // The block runs first and must set action; the task is queued under name only after that, and
    // a null action makes !! throw inside the task.
    IoScope().let {
        it.block()
        TaskManager.getInstance().postRunnable(it.name) { it.action!!.invoke() }
    }
}

/**
 * 延迟在主线程执行
 */
fun runDelayed(delayMillis: Long, block: () -> Unit) {
    UIHandle.handler.postDelayed({ block.invoke() }, delayMillis)
}

/**
 * 在主线程执行
 */
fun runOnMain(block: () -> Unit) {
    UIHandle.handler.post { block.invoke() }
}

/**
 * 在子线程执行: the block names the task (setTag) and gives its work (execute); a block that gives
 * no work queues nothing.
 */
fun io(block: IoScope.() -> Unit) {
    IoScope().let {
        it.block()
        val action = it.action ?: return
        TaskManager.getInstance().postRunnable(it.name) { action.invoke() }
    }
}
