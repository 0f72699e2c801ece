/*
 * Expandable row for one IntervalItem: the title shows its time text and duration in milliseconds,
 * and the details view holds its stack. The connector graphic is chosen from the row's position
 * and the listener's item count. Tapping the row toggles it by flipping the MoreDetailsView state
 * and the details visibility together.
 */
package com.oblatia.monitor.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.monitor.R;
import com.oblatia.monitor.adapter.ItemListener;
import com.oblatia.monitor.services.frame.IntervalItem;
import com.oblatia.monitor.widget.DisplayLeakConnectorView;
import com.oblatia.monitor.widget.MoreDetailsView;

public class IntervalRowHolder extends BaseHolder<IntervalItem> {
    private DisplayLeakConnectorView connectorView;
    private MoreDetailsView moreView;
    private TextView titleView;
    private TextView detailsView;

    public IntervalRowHolder(ViewGroup parent, ItemListener listener) {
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
                // The MoreDetailsView's opened flag is the only record of expansion, and onBind
                // never sets it, so a reused holder keeps its previous state.
                setExpanded(!moreView.isOpened());
            }
        });
    }

    /**
     * Position 2 is checked first, so in a three-item list position 2 gets START_LAST_REACHABLE
     * rather than END. With 10 items, position 2 gives START, 9 gives END and 5 gives
     * NODE_UNKNOWN.
     */
    private DisplayLeakConnectorView.Type resolveType(int position) {
        if (position == 2) {
            return DisplayLeakConnectorView.Type.START_LAST_REACHABLE;
        } else if (position == listener.getItemCount() - 1) {
            return DisplayLeakConnectorView.Type.END_FIRST_UNREACHABLE;
        } else {
            return DisplayLeakConnectorView.Type.NODE_UNKNOWN;
        }
    }

    @Override
    protected void onBind(int position, IntervalItem item) {
        this.titleView.setText(
                new StringBuilder(item.timeText)
                        .append(" interval:")
                        .append(item.duration)
                        .append("ms")
        );
        this.detailsView.setText(item.stack);
        this.connectorView.setType(resolveType(position));
    }

    public void setExpanded(boolean isOpened) {
        moreView.setOpened(isOpened);
        detailsView.setVisibility(isOpened?View.VISIBLE:View.GONE);
    }
}
