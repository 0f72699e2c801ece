/*
 * Has a FrameDetector write one dropped-frame capture into FileManager's log folder and loads it
 * back through DropFrameCache. The capture is bound into a holder from DropFrameHolderFactory, and
 * DropFramesDetailActivity is opened from that row. The capture takes its data from
 * DropFramesBean's shared instance, so those fields are filled just before capture is called. The
 * detector and the cache finish their work later, so the test waits on a latch and polls. The
 * detail list is then checked for its header and rows and for a sample row that expands on click.
 */
package com.oblatia.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oblatia.monitor.activity.DropFramesDetailActivity;
import com.oblatia.monitor.adapter.ItemListener;
import com.oblatia.monitor.bean.DropFramesBean;
import com.oblatia.monitor.bean.FramesReport;
import com.oblatia.monitor.common.FileManager;
import com.oblatia.monitor.holder.BaseHolder;
import com.oblatia.monitor.holder.DropFrameHolderFactory;
import com.oblatia.monitor.services.frame.FrameDetector;
import com.oblatia.monitor.util.DropFrameCache;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The frame monitor's log: a captured drop is listed, and its row opens the drop's details. */
@RunWith(RobolectricTestRunner.class)
public class DropFramesDetailTest {

    /**
     * Returns the file name of the written trace, which the test uses as the label to look the
     * report up by.
     */
    private String captureDrop() throws Exception {
        FileManager.getInstance().setApplication(RuntimeEnvironment.getApplication());
        final String[] path = new String[1];
        final CountDownLatch written = new CountDownLatch(1);
        // onDropFrame receives the path of the written trace; it stores the path and releases the
        // latch, while onEvent is ignored.
        FrameDetector detector = new FrameDetector(FileManager.getInstance().getLogDir(), new FrameDetector.Callback() {
            @Override
            public void onDropFrame(String traceInfo) {
                path[0] = traceInfo;
                written.countDown();
            }

            @Override
            public void onEvent(String key, String value) {
            }
        }, false);
        detector.start();
        // Gives the started detector 200 ms before a capture is requested.
        Thread.sleep(200);
        DropFramesBean drop = DropFramesBean.getInstance();
        // 50,000,000 ns is 50 ms, which is expected to appear as 50.000ms in both the row and the
        // detail header.
        drop.frameCostTime = 50_000_000L;
        drop.happensTime = System.currentTimeMillis();
        drop.topActivityName = "com.example.HomeActivity";
        drop.topActivitySimpleName = "HomeActivity";
        detector.capture();
        // Waits up to five seconds for the trace, so a missing write fails the test here rather
        // than as a null path below.
        assertTrue(written.await(5, TimeUnit.SECONDS));
        detector.quit();
        return new File(path[0]).getName();
    }

    private FramesReport load(String label) throws Exception {
        // The report does not appear as soon as load is called, so get is polled up to 200 times,
        // 10 ms apart. The main looper is then idled to run anything posted back.
        DropFrameCache.getInstance().load(null);
        for (int i = 0; i < 200 && DropFrameCache.getInstance().get(label) == null; i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return DropFrameCache.getInstance().get(label);
    }

    /**
     * Lays the list out 4000 px tall so the requested rows exist. With no scrolling,
     * getChildAt(position) is the row at that adapter position.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position);
    }

    @Test
    public void aCapturedDropIsListedAndOpensItsSamples() throws Exception {
        String label = captureDrop();
        FramesReport report = load(label);
        assertNotNull(report);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout parent = new FrameLayout(host);
        // View type 3 and an item count of 1 produce one row, and binding position 0 with the
        // report fills its text.
        BaseHolder holder = new DropFrameHolderFactory().createHolder(parent, 3, new ItemListener() {
            @Override
            public int getItemCount() {
                return 1;
            }
        });
        holder.bind(0, report);
        assertEquals("HomeActivity 50.000ms drop 2 frames",
                ((TextView) holder.itemView.findViewById(R.id.content)).getText().toString());
        // The click is expected to start the detail screen, and the shadow records the intent
        // instead of launching it.
        holder.itemView.performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(DropFramesDetailActivity.class.getName(), opened.getComponent().getClassName());

        // The detail screen is built from the recorded intent, so it receives the extras the row
        // put in.
        Activity detail = Robolectric.buildActivity(DropFramesDetailActivity.class, opened).setup().get();
        RecyclerView list = (RecyclerView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        // The list holds two rows ahead of the samples and then one per frame, so row 2 is the
        // first sample.
        assertEquals(2 + report.frames.size(), list.getAdapter().getItemCount());
        assertEquals("com.example.HomeActivity 50.000ms", ((TextView) row(list, 0)).getText().toString());
        View sample = row(list, 2);
        assertTrue(((TextView) sample.findViewById(R.id.row_title)).getText().toString().contains(" interval:"));
        // Clicking a sample row is expected to reveal its details view.
        sample.performClick();
        assertEquals(View.VISIBLE, sample.findViewById(R.id.row_details).getVisibility());
    }
}
