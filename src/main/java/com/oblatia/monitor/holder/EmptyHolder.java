/*
 * Placeholder holder whose onBind does nothing; the factories return it for view types they don't
 * recognise.
 */
package com.oblatia.monitor.holder;

import android.view.View;

import com.oblatia.monitor.adapter.ItemListener;

public class EmptyHolder extends BaseHolder {

    public EmptyHolder(View itemView, ItemListener listener) {
        super(itemView, listener);
    }

    @Override
    protected void onBind(int position, Object item) {

    }
}
