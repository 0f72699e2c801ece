/*
 * Each method calls straight through to the wrapped SharedPreferences. Each write opens its own
 * editor and ends with apply(), so reads see the new value at once while the disk write happens in
 * the background. Two puts in a row are two separate commits. Instances come only from
 * createKvStorage, which opens the named file in MODE_PRIVATE.
 */
package com.oblatia.utils.store

import android.content.Context
import android.content.SharedPreferences

/**
 * [KvStore] kept in the app's SharedPreferences file of the given name. Doubles are stored by
 * their bits as longs.
 */
class KvStorage private constructor(private val prefs: SharedPreferences) : KvStore {

    override fun clear() = prefs.edit().clear().apply()

    override fun contains(key: String) = prefs.contains(key)

    override fun getBoolean(key: String, defaultValue: Boolean) = prefs.getBoolean(key, defaultValue)

    /**
     * The default goes through doubleToRawLongBits and the stored long comes back through
     * longBitsToDouble, so a missing key returns defaultValue bit for bit; for example, -0.0 stays
     * -0.0.
     */
    override fun getDouble(key: String, defaultValue: Double) =
        java.lang.Double.longBitsToDouble(prefs.getLong(key, java.lang.Double.doubleToRawLongBits(defaultValue)))

    override fun getFloat(key: String, defaultValue: Float) = prefs.getFloat(key, defaultValue)

    override fun getInt(key: String, defaultValue: Int) = prefs.getInt(key, defaultValue)

    override fun getLong(key: String, defaultValue: Long) = prefs.getLong(key, defaultValue)

    override fun getString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)

    override fun getStringSet(key: String, defValues: Set<String>?): Set<String>? = prefs.getStringSet(key, defValues)

    /**
     * Lists every key in the file, whatever the type of its value.
     */
    override fun keys(): Array<String> = prefs.all.keys.toTypedArray()

    override fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    override fun putDouble(key: String, value: Double) =
        prefs.edit().putLong(key, java.lang.Double.doubleToRawLongBits(value)).apply()

    override fun putFloat(key: String, value: Float) = prefs.edit().putFloat(key, value).apply()

    override fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    override fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    override fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    override fun putStringSet(key: String, value: Set<String>?) = prefs.edit().putStringSet(key, value).apply()

    override fun remove(key: String) = prefs.edit().remove(key).apply()

    companion object {
        // Calls with the same name work on one and the same preferences file.
        @JvmStatic
        fun createKvStorage(context: Context, name: String): KvStore =
            KvStorage(context.getSharedPreferences(name, Context.MODE_PRIVATE))
    }
}
