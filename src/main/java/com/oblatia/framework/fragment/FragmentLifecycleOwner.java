/*
 * A LifecycleOwner that also exposes a non-null parent LifecycleOwner.
 */
package com.oblatia.framework.fragment;

import android.arch.lifecycle.LifecycleOwner;

import org.jetbrains.annotations.NotNull;

public interface FragmentLifecycleOwner extends LifecycleOwner {

    @NotNull
    LifecycleOwner getParentLifecycle();
}
