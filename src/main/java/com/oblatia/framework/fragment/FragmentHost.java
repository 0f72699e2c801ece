/*
 * Declares what a fragment host offers listeners: the getHost owner, activity and view (each may
 * be null), and visible, hidden and alive flags, on top of being a LifecycleOwner.
 */
package com.oblatia.framework.fragment;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public interface FragmentHost extends LifecycleOwner {

    @Nullable
    FragmentLifecycleOwner getHost();

    @Nullable
    FragmentActivity getActivity();

    @Nullable
    View getView();

    boolean isVisible();

    boolean isHidden();

    boolean isAlive();

}
