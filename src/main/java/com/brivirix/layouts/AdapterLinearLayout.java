/*
 * Shows one child view per adapter item inside a vertical LinearLayout. The nested Adapter
 * supplies the item count and the views, and it announces changes through its own
 * DataSetObservable. While the layout is attached to a window, an inner observer is registered on
 * that observable, so each notifyDataSetChanged runs syncChildViews to make the children match the
 * adapter. The observer field also marks the attached state: setAdapter syncs and registers only
 * when it is non-null, and otherwise leaves that work to onAttachedToWindow.
 */
package com.brivirix.layouts;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class AdapterLinearLayout extends LinearLayout {

    private Adapter adapter;

    private AdapterDataObserver observer;


    class AdapterDataObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            syncChildViews();
        }
    }

    public abstract static class Adapter {
        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);

        /**
         * Package-private so the enclosing layout can register and unregister its observer
         * directly; notifyDataSetChanged reaches every observer registered here.
         */
        final DataSetObservable dataSetObservable = new DataSetObservable();

        public void notifyDataSetChanged() {
            dataSetObservable.notifyChanged();
        }
    }

    public AdapterLinearLayout(Context context) {
        this(context, null);
    }

    public AdapterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    // Rebinds existing children, appends missing ones and removes the surplus
    void syncChildViews()
    {
        // Expects a non-null adapter: callers check it first, and the observer is only ever
        // registered on a non-null adapter.
        Adapter lAdapter = adapter;

        int childCount = getChildCount();
        int adapterCount = lAdapter.getCount();
        // Example: 5 children and 3 items give count 3, so children 0 to 2 are rebound, nothing is
        // appended and children 4 then 3 are removed; 2 children and 4 items rebind 0 and 1 and
        // append items 2 and 3.
        int count = Math.min(childCount, adapterCount);

        for(int i=0;i<count;i++)
        {
            View child = getChildAt(i);
            View view = lAdapter.getView(i, child, this);
            if(child!=view)
            {
                removeViewAt(i);
                addView(view, i);
            }
        }

        for(int i=count;i<adapterCount;i++)
        {
            View view = lAdapter.getView(i, null, this);
            addView(view);
        }
        // Counts down so that each removal leaves the lower indices still waiting for removal
        // unchanged.
        for(int i=childCount-1;i>=count;i--)
        {
            removeViewAt(i);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A fresh observer is made on each attach, and setAdapter reads its being non-null as the
        // attached state.
        observer = new AdapterDataObserver();

        if(adapter!=null)
        {
            // Syncs before registering because changes made while detached were not observed.
            syncChildViews();
            adapter.dataSetObservable.registerObserver(observer);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(adapter!=null)
        {
            adapter.dataSetObservable.unregisterObserver(observer);
        }
        observer = null;
    }


    public void setAdapter(Adapter newAdapter) {
        Adapter oldAdapter = adapter;

        if(oldAdapter==newAdapter)
        {
            return;
        }

        if(oldAdapter!=null)
        {
            if(observer!=null)
            {
                oldAdapter.dataSetObservable.unregisterObserver(observer);
            }
        }

        // Children are cleared even while detached, so a new adapter set then shows nothing until
        // onAttachedToWindow syncs it.
        removeAllViews();

        adapter = newAdapter;

        if(newAdapter!=null && observer!=null)
        {
            syncChildViews();
            newAdapter.dataSetObservable.registerObserver(observer);
        }
    }


}
