/*
 * Typed getters return their default when the key is absent, and a value is read back with the
 * getter of the type it was written with. KvStorage implements the interface over
 * SharedPreferences.
 */
package com.oblatia.utils.store

/**
 * A named key-value store of simple values.
 */
interface KvStore {
    fun clear()
    fun contains(key: String): Boolean
    fun getBoolean(key: String, defaultValue: Boolean): Boolean
    /**
     * KvStorage keeps a double under its key as a long, so getLong on that key returns the
     * double's bits.
     */
    fun getDouble(key: String, defaultValue: Double): Double
    fun getFloat(key: String, defaultValue: Float): Float
    fun getInt(key: String, defaultValue: Int): Int
    fun getLong(key: String, defaultValue: Long): Long
    fun getString(key: String, defaultValue: String?): String?
    fun getStringSet(key: String, defValues: Set<String>?): Set<String>?
    fun keys(): Array<String>
    fun putBoolean(key: String, value: Boolean)
    fun putDouble(key: String, value: Double)
    fun putFloat(key: String, value: Float)
    fun putInt(key: String, value: Int)
    fun putLong(key: String, value: Long)
    fun putString(key: String, value: String?)
    fun putStringSet(key: String, value: Set<String>?)
    fun remove(key: String)
}
