/*
 * There is one store per name, shared across the process through of(). CacheRegistry clears a
 * name's store when that name's last backend unregisters, and every access locks on the store
 * itself.
 */
package com.oblatia.yunqi.base.cache

/**
 * The values cached under one backend name.
 */
class CacheStore private constructor() {
    private val values = HashMap<Any, Any?>()

    @Synchronized
    fun get(key: Any): Any? = values[key]

    @Synchronized
    fun put(key: Any, value: Any?): Any? = values.put(key, value)

    @Synchronized
    fun remove(key: Any): Any? = values.remove(key)

    @Synchronized
    fun clear() = values.clear()

    companion object {
        private val stores = HashMap<String?, CacheStore>()

        // A null name is a key of its own.
        fun of(name: String?): CacheStore = synchronized(stores) { stores.getOrPut(name) { CacheStore() } }
    }
}
