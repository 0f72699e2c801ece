package com.oblatia.utils

import android.util.SparseArray
import android.view.View

/**
 * Finds views by id under [rootView]. With [cached], each view found is kept, so a later lookup
 * of the same id skips the tree walk.
 */
class ViewFinder(private val rootView: View, private val cached: Boolean = false) {

    private val cache = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findView(id: Int): T? {
        if (cached) {
            cache.get(id)?.let { return it as T }
        }
        val view = rootView.findViewById<View>(id) ?: return null
        if (cached) {
            cache.put(id, view)
        }
        return view as T
    }
}
