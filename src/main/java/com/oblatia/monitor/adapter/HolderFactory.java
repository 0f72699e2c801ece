package com.oblatia.monitor.adapter;

import android.view.ViewGroup;

import com.oblatia.monitor.holder.BaseHolder;

/**
 * Makes the row holder of a view type.
 */
public interface HolderFactory {
    BaseHolder createHolder(ViewGroup parent, int viewType, ItemListener listener);
}
