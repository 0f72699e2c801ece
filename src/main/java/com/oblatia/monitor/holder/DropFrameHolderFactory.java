/*
 * Builds holders for the dropped-frames list: view type 3 gets a DropFramesHolder, and any other
 * type falls back to an EmptyHolder.
 */
package com.oblatia.monitor.holder;

import android.view.ViewGroup;

import com.oblatia.monitor.adapter.HolderFactory;
import com.oblatia.monitor.adapter.ItemListener;

public class DropFrameHolderFactory implements HolderFactory {
    @Override
    public BaseHolder createHolder(ViewGroup parent, int viewType, ItemListener listener) {
        switch (viewType) {
            case 3:
                return new DropFramesHolder(parent, listener);
        }
        return new EmptyHolder(parent, listener);
    }
}
