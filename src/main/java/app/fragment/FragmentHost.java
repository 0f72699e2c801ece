/*
 * Exposes a host's activity, optional fragment and lifecycle owner through one interface.
 */
package app.fragment;

import android.arch.lifecycle.LifecycleOwner;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public interface FragmentHost {
    FragmentActivity getFragmentActivity();

    Fragment getFragment();

    LifecycleOwner getLifecycleOwner();
}
