/*
 * Resolves the Activity and Fragment that host a View, lazily on first access, and exposes a
 * Lifecycle for it. The Activity comes from the constructor, then the given fragment, then a
 * search up the view's parents, then the tracked activities. The Fragment is found by matching the
 * view's ancestors against fragment root views in that Activity's support fragment tree, so it
 * needs a FragmentActivity. The lifecycle falls back from fragment to activity to an
 * always-resumed one.
 */
package com.oblatia.utils

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import com.oblatia.framework.lifecycle.ActivityStackManager

class ViewContext @JvmOverloads constructor(
    val view: View,
    activity: Activity? = null,
    fragment: Fragment? = null,
) : LifecycleOwner {

    private val activityLazy = lazy { activity ?: fragment?.activity ?: findActivity() }
    private val fragmentLazy = lazy { fragment ?: findFragment() }
    private val fragmentsLazy = lazy { this.fragment?.let { Fragments(it) } }

    val activity: Activity? get() = activityLazy.value
    val fragment: Fragment? get() = fragmentLazy.value
    val fragments2: Fragments? get() = fragmentsLazy.value

    /**
     * When neither a fragment nor a FragmentActivity is found, a new ResumedLifecycle is created
     * on each call.
     */
    @Suppress("KotlinConstantConditions")
    override fun getLifecycle(): Lifecycle =
        fragment?.lifecycle ?: (activity as? FragmentActivity)?.lifecycle ?: ResumedLifecycle()


    private fun findActivity(): Activity? {
        var parent = view.parent as? ViewGroup
        while (parent != null) {
            if (parent.context is Activity) {
                return parent.context as Activity
            }
            parent = parent.parent as? ViewGroup
        }
        // Fallback when no ancestor's context is an Activity: take the first tracked activity
        // still referenced whose decor view is the view or one of its ancestors.
        return ActivityStackManager.getInstance().actvityWatcher.activities.firstOrNull { ref ->
            ref.get()?.isInActivity() == true
        }?.get()
    }

    private fun Activity.isInActivity(): Boolean {
        // Starts at the view itself when it is a ViewGroup, so a decor view matches its own
        // activity.
        var current: ViewGroup? = if (view is ViewGroup) view else view.parent as? ViewGroup
        val rootView = window.decorView

        while (current != null) {
            if (current == rootView) return true
            current = current.parent as? ViewGroup
        }
        return false
    }

    private fun findFragment(): Fragment? {
        val activity = activity as? FragmentActivity ?: return null
        // Ancestors of the view; a fragment whose root view is among them contains the view,
        // possibly through a nested child fragment.
        val fragmentParents: MutableSet<View> = mutableSetOf()
        var parent = view.parent as? ViewGroup
        while (parent != null) {
            fragmentParents.add(parent)
            parent = parent.parent as? ViewGroup
        }

        for (fragment in activity.supportFragmentManager.fragments) {
            val f = findFragmentIn(fragment, fragmentParents)
            if (f != null) return f
        }
        return null
    }

    private fun findChildFragmentIn(fragment: Fragment, fragmentView: Set<View>): Fragment? {
        val nested = fragment.childFragmentManager.fragments
        for (nest in nested) {
            val found = findFragmentIn(nest, fragmentView) ?: continue
            return found
        }
        return null
    }

    private fun findFragmentIn(fragment: Fragment, fragmentView: Set<View>): Fragment? {
        val ownView = fragment.view
        return when {
            ownView == view -> fragment
            // The view lies inside this fragment; a deeper child fragment that also contains it
            // wins, else this one is returned.
            ownView in fragmentView -> findChildFragmentIn(fragment, fragmentView) ?: fragment
            else -> findChildFragmentIn(fragment, fragmentView)
        }
    }

    class Fragments(
        val direct: Fragment,
    ) {
        private val topLazy = lazy {
            var fragment = direct
            while (fragment.parentFragment != null) {
                fragment = fragment.parentFragment!!
            }
            fragment
        }

        val top: Fragment get() = topLazy.value

        /**
         * Chain from direct up to the topmost parent, direct first, so its last element is the
         * same fragment as top.
         */
        private val allLazy = lazy {
            val list: MutableList<Fragment> = mutableListOf()
            var fragment: Fragment? = direct
            while (fragment != null) {
                list.add(fragment)
                fragment = fragment.parentFragment
            }
            list
        }

        val all: List<Fragment> get() = allLazy.value
    }
}
