package com.oblatia.framework.ui.kotlincore

/**
 * What runTask's (or io's) block sets: the task's name and the action that runs off the main
 * thread.
 */
class IoScope {
    var name: String = ""
    var action: (() -> Unit)? = null

    fun setTag(tag: String) {
        name = tag
    }

    fun execute(task: () -> Unit) {
        action = task
    }
}
