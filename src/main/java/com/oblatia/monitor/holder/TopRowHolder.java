/*
 * Header row holder that shows its String item as plain text in the top-row layout, with no click
 * handling.
 */
package com.oblatia.monitor.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.monitor.R;
import com.oblatia.monitor.adapter.ItemListener;

public class TopRowHolder extends BaseHolder<String> {
    private TextView textView;

    public TopRowHolder(ViewGroup parent, ItemListener listener) {
        super(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.monitor_ref_top_row, parent, false),
                listener
        );

        textView = (TextView) itemView.findViewById(R.id.text);
    }

    @Override
    protected void onBind(int position, String item) {
        // Null strings never reach this point, because BaseHolder.bind skips onBind for them.
        textView.setText(item);
    }
}
