/*
 * Callback contract for fragment lifecycle stages, one method per stage. FragmentWatcherDispatcher
 * implements it to relay each stage to its watchers.
 */
package com.oblatia.framework.lifecycle

import android.os.Bundle
import android.support.v4.app.Fragment

interface FragmentWatcher {
    fun onFragmentStop(fragment: Fragment)
    fun onFragmentDestroy(fragment: Fragment)
    fun onFragmentPause(fragment: Fragment)
    fun onFragmentResume(fragment: Fragment)
    fun onFragmentStart(fragment: Fragment)
    fun onFragmentCreate(fragment: Fragment, savedInstanceState: Bundle?)
}
