package com.oblatia.framework.fragment;

import android.arch.lifecycle.f_2;

import org.jetbrains.annotations.NotNull;

/**
 * A lifecycle owner that also exposes its parent's lifecycle, which is never null.
 */
public interface FragmentLifecycleOwner extends f_2 {

    @NotNull
    f_2 getParentLifecycle();
}
