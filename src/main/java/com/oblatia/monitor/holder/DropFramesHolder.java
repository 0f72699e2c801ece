/*
 * Row holder for one FramesReport that shows the formatted frame data, an estimated count of
 * dropped frames and the time they happened. Tapping the row opens the detail screen for the
 * report's label.
 */
package com.oblatia.monitor.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.monitor.R;
import com.oblatia.monitor.activity.DropFramesDetailActivity;
import com.oblatia.monitor.adapter.ItemListener;
import com.oblatia.monitor.bean.FramesReport;
import com.oblatia.monitor.util.FrameTimeFormatter;
import com.oblatia.monitor.util.TimeFormatter;

public class DropFramesHolder extends BaseHolder<FramesReport> {
    private TextView contentView;
    private TextView dateView;

    public DropFramesHolder(ViewGroup parent, ItemListener listener) {
        super(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.monitor_display_drop_frames_row, parent, false),
                listener
        );
        contentView = itemView.findViewById(R.id.content);
        dateView = itemView.findViewById(R.id.date);
        // The listener reads the item field when clicked, so it always uses the item most recently
        // bound; the row's context must be an Activity or the cast throws.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DropFramesDetailActivity.start(
                        (Activity) v.getContext(),
                        item.label
                );
            }
        });
    }

    @Override
    protected void onBind(int position, FramesReport item) {
        // Integer division by 16666666 truncates, then 1 is subtracted, so a cost within one
        // frame's time gives 0: 20,000,000 ns gives 1 - 1 = 0, and 50,000,000 ns gives 3 - 1 = 2
        // dropped frames.
        StringBuilder sb = new StringBuilder();
        // one frame at 60 fps lasts 1e9 / 60 ns
        sb.append(FrameTimeFormatter.format(item.dropFrames, false))
                .append(" drop ")
                .append(item.dropFrames.frameCostTime / (1000 * 1000 * 1000 / 60) - 1)
                .append(" frames");
        contentView.setText(sb);
        dateView.setText(TimeFormatter.formatDateTime(item.dropFrames.happensTime));
    }
}
