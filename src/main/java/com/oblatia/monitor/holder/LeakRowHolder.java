/*
 * Expandable row for one LeakRefItem that uses the same row layout as the interval rows. It shows
 * the item's title, puts its details in a collapsible view and always draws the HELP connector.
 * Tapping the row toggles it open or closed.
 */
package com.oblatia.monitor.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.monitor.R;
import com.oblatia.monitor.adapter.ItemListener;
import com.oblatia.monitor.bean.LeakRefItem;
import com.oblatia.monitor.widget.DisplayLeakConnectorView;
import com.oblatia.monitor.widget.MoreDetailsView;

public class LeakRowHolder extends BaseHolder<LeakRefItem> {
    private DisplayLeakConnectorView connectorView;
    private MoreDetailsView moreView;
    private TextView titleView;
    private TextView detailsView;

    public LeakRowHolder(ViewGroup parent, ItemListener listener) {
        super(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.monitor_ref_row, parent, false),
                listener
        );

        connectorView = itemView.findViewById(R.id.row_connector);
        moreView = itemView.findViewById(R.id.row_more);
        titleView = itemView.findViewById(R.id.row_title);
        detailsView = itemView.findViewById(R.id.row_details);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expansion is stored only in the MoreDetailsView's opened flag, and onBind leaves
                // it alone, so a recycled holder keeps its old state.
                setExpanded(!moreView.isOpened());
            }
        });
    }

    @Override
    protected void onBind(int position, LeakRefItem item) {
        titleView.setText(item.title);
        detailsView.setText(item.details);
        connectorView.setType(DisplayLeakConnectorView.Type.HELP);
    }

    /**
     * Keeps the arrow state and the details visibility in step; callers can also force a row open
     * or closed.
     */
    public void setExpanded(boolean isOpened) {
        moreView.setOpened(isOpened);
        detailsView.setVisibility(isOpened?View.VISIBLE:View.GONE);
    }
}
