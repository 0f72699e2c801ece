package com.oblatia.yunqi.base.cache

/**
 * The cache backends alive under one name. The name's CacheStore lives while any of them is
 * registered: the last one to unregister clears it.
 */
class CacheRegistry private constructor(private val name: String?) {
    private val backends = LinkedHashSet<CacheBackend>()

    fun register(backend: CacheBackend) {
        synchronized(backends) { backends.add(backend) }
    }

    fun unregister(backend: CacheBackend) {
        synchronized(backends) {
            if (!backends.remove(backend) || backends.isNotEmpty()) {
                return
            }
        }
        CacheStore.of(name).clear()
    }

    object Holder {
        private val registries = HashMap<String?, CacheRegistry>()

        @JvmStatic
        fun forKey(name: String?): CacheRegistry = synchronized(registries) { registries.getOrPut(name) { CacheRegistry(name) } }
    }
}
