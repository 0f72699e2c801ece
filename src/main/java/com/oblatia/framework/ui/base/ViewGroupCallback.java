/*
 * Single-method callback that hands an implementer a ViewGroup to bind.
 */
package com.oblatia.framework.ui.base;

import android.view.ViewGroup;

public interface ViewGroupCallback {
    void bindViewGroup(ViewGroup group);
}
