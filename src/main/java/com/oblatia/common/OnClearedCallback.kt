/*
 * Invoked from OblatiaViewModel.onCleared for every callback added there.
 */
package com.oblatia.common

/**
 * ViewModel 清除回调
 */
interface OnClearedCallback {
    fun onViewModelCleared(vm: OblatiaViewModel)
}
