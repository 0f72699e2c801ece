package com.oblatia.common

/**
 * Applies a loaded config, or undoes it through reset.
 */
interface ConfigCallback<T : BaseConfig> {

    /**
     * 应用最新配置
     *
     * @param config 配置
     */
    fun apply(config: T)

    /**
     * 重置配置
     */
    fun reset()
}
