/*
 * Maps row view types to holders: 2 is a text header row, 1 an interval row and 4 a leak row,
 * while any other value falls back to an EmptyHolder.
 */
package com.oblatia.monitor.holder;

import android.view.ViewGroup;

import com.oblatia.monitor.adapter.HolderFactory;
import com.oblatia.monitor.adapter.ItemListener;

public class RowHolderFactory implements HolderFactory {
    @Override
    public BaseHolder createHolder(ViewGroup parent, int viewType, ItemListener listener) {
        switch (viewType) {
            case 2:
                return new TopRowHolder(parent, listener);
            case 1:
                return new IntervalRowHolder(parent, listener);
            case 4:
                return new LeakRowHolder(parent, listener);
        }
        return new EmptyHolder(parent, listener);
    }
}
