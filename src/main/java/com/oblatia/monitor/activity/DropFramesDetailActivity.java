/*
 * Shows one drop-frame report in a RecyclerView built in code, with no layout file. The report is
 * looked up in DropFrameCache by the label that start() passes in the intent. When the cache does
 * not hold it yet, the cache is loaded and the lookup is tried again in the callback. show()
 * builds the rows as two header rows (the frame time with the full class name, then the time it
 * happened) followed by the report's samples. RowAdapter gives each row a view type by its
 * position, so the factory builds header holders for the first two.
 */
package com.oblatia.monitor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.oblatia.monitor.adapter.ItemListener;
import com.oblatia.monitor.bean.FramesReport;
import com.oblatia.monitor.holder.BaseHolder;
import com.oblatia.monitor.holder.RowHolderFactory;
import com.oblatia.monitor.util.DropFrameCache;
import com.oblatia.monitor.util.FrameTimeFormatter;
import com.oblatia.monitor.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * One dropped frame of the monitor's log: the page and frame time, when it happened, then the
 * main-thread samples taken before it, each opening to its stack.
 */
public class DropFramesDetailActivity extends Activity {
    private static final String EXTRA_LABEL = "label";
    private static final int TYPE_TOP = 2;
    private static final int TYPE_INTERVAL = 1;
    /**
     * The number of header rows show() adds before the samples; getItemViewType depends on this
     * matching those two adds.
     */
    private static final int TOP_ROWS = 2;

    private final List<Object> rows = new ArrayList<>();
    private RowAdapter adapter;

    /**
     * The label is the key DropFrameCache.get uses, carried as the intent extra.
     */
    public static void start(Activity activity, String label) {
        activity.startActivity(new Intent(activity, DropFramesDetailActivity.class).putExtra(EXTRA_LABEL, label));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RowAdapter();
        list.setAdapter(adapter);
        setContentView(list);
        final String label = getIntent().getStringExtra(EXTRA_LABEL);
        FramesReport report = DropFrameCache.getInstance().get(label);
        if (report != null) {
            show(report);
        } else {
            // not read from the log folder yet
            DropFrameCache.getInstance().load(new DropFrameCache.LoadCallback() {
                @Override
                public void onLoaded(List<FramesReport> results) {
                    FramesReport loaded = DropFrameCache.getInstance().get(label);
                    // The activity may finish while the load runs, and then nothing is shown; a
                    // report still absent after loading leaves the list empty.
                    if (loaded != null && !isFinishing()) {
                        show(loaded);
                    }
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    private void show(FramesReport report) {
        // Clearing first keeps a second call from appending the rows again.
        rows.clear();
        rows.add(FrameTimeFormatter.format(report.dropFrames, true));
        rows.add(TimeFormatter.formatDateTime(report.dropFrames.happensTime));
        if (report.frames != null) {
            rows.addAll(report.frames);
        }
        adapter.notifyDataSetChanged();
    }

    private class RowAdapter extends RecyclerView.Adapter<BaseHolder> implements ItemListener {
        private final RowHolderFactory factory = new RowHolderFactory();

        @Override
        public int getItemViewType(int position) {
            // Positions 0 and 1 are headers, e.g. five rows get the types 2, 2, 1, 1, 1.
            return position < TOP_ROWS ? TYPE_TOP : TYPE_INTERVAL;
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return factory.createHolder(parent, viewType, this);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            // Rows holds different kinds of objects, so the holder is bound unchecked, with the
            // row's index and its object.
            holder.bind(position, rows.get(position));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
