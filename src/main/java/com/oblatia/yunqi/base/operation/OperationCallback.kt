/*
 * Declares a single no-argument action for callers to run.
 */
package com.oblatia.yunqi.base.operation

interface OperationCallback {
    fun execute()
}
