package com.oblatia.yunyu

/**
 * Removes every entry for which predicate(key, value) is true.
 */
inline fun <K, V> MutableMap<K, V>.removeWhere(predicate: (K, V) -> Boolean) {
    val iterator = entries.iterator()
    while (iterator.hasNext()) {
        val entry = iterator.next()
        if (predicate(entry.key, entry.value)) {
            iterator.remove()
        }
    }
}
