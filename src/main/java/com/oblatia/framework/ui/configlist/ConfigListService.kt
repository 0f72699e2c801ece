/*
 * Holds one lazily created ConfigListManager for the process and forwards each call to it. start
 * runs the first refresh and registers a ConfigUriReplaceManager listener, doing both only once.
 */
package com.oblatia.framework.ui.configlist

object ConfigListService {
    /** The names under which callers reach this object. */
    @JvmField val instance = this
    @JvmField val Companion = this
    private var manager: ConfigListManager? = null
    /**
     * Set on the first start so later calls neither refresh again nor register another listener.
     */
    private var started = false

    fun getManager(): ConfigListManager? {
        if (manager == null) {
            manager = ConfigListManager()
        }
        return manager
    }

    fun start() {
        if (started) {
            return
        }
        started = true
        getManager()?.refresh()
        ConfigUriReplaceManager().registerConfigListener()
    }

    fun addCallback(callback: ConfigListManager.ResultCallback) {
        getManager()?.addCallback(callback)
    }

    fun getConfig(): String? {
        return getManager()?.getConfig()
    }

    fun checkVersion(version: String?) {
        getManager()?.checkVersion(version)
    }

    fun removeCallback(callback: ConfigListManager.ResultCallback) {
        getManager()?.removeCallback(callback)
    }

    /**
     * 刷新列表并回调,无响应结果
     */
    fun refresh() {
        getManager()?.refresh()
    }

    /**
     * 强制刷新
     */
    fun forceUpdate() {
        // Passing true blanks the stored version before fetching, so whatever the server returns
        // is saved.
        getManager()?.request(true)
    }
}
