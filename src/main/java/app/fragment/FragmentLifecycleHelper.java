/*
 * Static helpers over FragmentHost. resolveLifecycleOwner returns the host's fragment when it has
 * one and otherwise falls back to its activity.
 */
package app.fragment;

import android.arch.lifecycle.LifecycleOwner;
import android.support.v4.app.Fragment;

public final class FragmentLifecycleHelper {

     public static LifecycleOwner resolveLifecycleOwner(FragmentHost host) {
         if (host.getFragment() == null) {
             return host.getFragmentActivity();
         } else {
             return host.getFragment();
         }
     }

     public static Fragment getFragmentOrNull(FragmentHost host) {
        return null;
     }
}
