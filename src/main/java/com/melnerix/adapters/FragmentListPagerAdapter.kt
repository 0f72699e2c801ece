/*
 * Serves a fixed list of fragments to a pager: the page count is the list size and each position
 * indexes the list directly.
 */
package com.melnerix.adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

open class FragmentListPagerAdapter(val fragmentManager: FragmentManager, val fragments: List<Fragment> = ArrayList()) : FragmentPagerAdapter(fragmentManager) {
    override fun getCount(): Int = fragments.size
    override fun getItem(position: Int): Fragment = fragments[position]
}
