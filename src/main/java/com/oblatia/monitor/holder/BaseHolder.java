/*
 * Base RecyclerView holder: it stores the bound item and a shared ItemListener, and passes only
 * non-null items on to the subclass's onBind.
 */
package com.oblatia.monitor.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblatia.monitor.adapter.ItemListener;

public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {
    protected T item;
    protected ItemListener listener;

    public BaseHolder(View itemView, ItemListener listener) {
        super(itemView);
        this.listener = listener;
    }


    public void bind(int position, T item) {
        // Set even when null, which skips onBind and leaves the views as they were last drawn.
        this.item = item;
        if (item == null) {
            return;
        }

        onBind(position, item);
    }

    protected abstract void onBind(int position, T item);
}
