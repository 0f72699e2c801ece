/*
 * Implements KvStore over a separate KvStorage named "my_debug", which is created only if the
 * debug switch is on when the instance is built. With the switch off, every read returns its
 * default, keys() is empty, and every write, remove and clear does nothing. getInstance builds the
 * store from the application context through ParameterizedLazy.
 */
package com.oblatia.utils.debug

import android.content.Context
import com.oblatia.common.debug.DebugConfig
import com.oblatia.utils.ParameterizedLazy
import com.oblatia.utils.store.KvStorage
import com.oblatia.utils.store.KvStore

/**
 * debug包上使用独立的KVStore
 */
class DebugKvStore private constructor(context: Context) : KvStore {

    /**
     * The switch is read only once, here, so turning it on later does not create a store for this
     * instance.
     */
    private val store = if (DebugConfig.debugSwitch.isEnabled()) {
        KvStorage.createKvStorage(context, "my_debug")
    } else {
        null
    }

    override fun clear() {
        store?.clear()
    }

    override fun contains(key: String): Boolean {
        return store?.contains(key) ?: false
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return store?.getBoolean(key, defaultValue) ?: defaultValue
    }

    override fun getDouble(key: String, defaultValue: Double): Double {
        return store?.getDouble(key, defaultValue) ?: defaultValue
    }

    override fun getFloat(key: String, defaultValue: Float): Float {
        return store?.getFloat(key, defaultValue) ?: defaultValue
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return store?.getInt(key, defaultValue) ?: defaultValue
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return store?.getLong(key, defaultValue) ?: defaultValue
    }

    override fun getString(key: String, defaultValue: String?): String? {
        // The default is also returned when the backing store yields null for the key.
        return store?.getString(key, defaultValue) ?: defaultValue
    }

    override fun getStringSet(key: String, defValues: Set<String>?): Set<String>? {
        return store?.getStringSet(key, defValues) ?: defValues
    }

    override fun keys(): Array<String> {
        // With no store, the result is a new empty array rather than null.
        return store?.keys() ?: emptyArray()
    }

    override fun putBoolean(key: String, value: Boolean) {
        store?.putBoolean(key, value)
    }

    override fun putDouble(key: String, value: Double) {
        store?.putDouble(key, value)
    }

    override fun putFloat(key: String, value: Float) {
        store?.putFloat(key, value)
    }

    override fun putInt(key: String, value: Int) {
        store?.putInt(key, value)
    }

    override fun putLong(key: String, value: Long) {
        store?.putLong(key, value)
    }

    override fun putString(key: String, value: String?) {
        store?.putString(key, value)
    }

    override fun putStringSet(key: String, value: Set<String>?) {
        store?.putStringSet(key, value)
    }

    override fun remove(key: String) {
        store?.remove(key)
    }

    companion object {
        /**
         * Only the application context is passed on, never the caller's own context.
         */
        private val instance = ParameterizedLazy<DebugKvStore, Context> { context ->
            DebugKvStore(context.applicationContext)
        }

        @JvmStatic
        fun getInstance(context: Context) = instance.getOrCreate(context)
    }
}
