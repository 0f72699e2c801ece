/*
 * Receives the result of an asynchronous config request, which may be null.
 */
package com.oblatia.framework.ui.config

/**
 * 配置结果回调
 */
interface ConfigCallback {
    fun onResult(value: ConfigValue?)
}
