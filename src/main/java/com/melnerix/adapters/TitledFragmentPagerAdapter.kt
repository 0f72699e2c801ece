/*
 * Adds tab titles to the fragment-list pager, taking each title from the list by position.
 */
package com.melnerix.adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

open class TitledFragmentPagerAdapter(fm: FragmentManager, fragments: List<Fragment> = ArrayList(), val titles: List<String>? = ArrayList()) : FragmentListPagerAdapter(fm, fragments) {

    override fun getPageTitle(position: Int): CharSequence? {
        // A null list or a missing index falls back to a generated title, so position 3 with two
        // titles gives TAB_3.
        return titles?.run {
            getOrNull(position)
        } ?: "TAB_$position"
    }
}
