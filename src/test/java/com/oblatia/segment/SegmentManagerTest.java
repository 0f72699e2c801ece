/*
 * Attaches a Segment to a FrameLayout with id 42 through the FragmentActivity's SegmentManager,
 * then follows its visibility through pause and resume, through hide and show on the manager, and
 * through destruction. A second test checks that a task queued with runOnVisible from inside
 * another visible-run task waits for the next selection. Each test first initialises
 * AppContextHolder with the application.
 */
package com.oblatia.segment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.Lifecycle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oblatia.framework.context.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** Page segments: a segment added to a page's container lives, shows and hides with the page. */
@RunWith(RobolectricTestRunner.class)
public class SegmentManagerTest {

    public static class LabelSegment extends Segment {
        /**
         * Every visible flag reported by onVisibleChanged, in order, so the last entry is the
         * latest change.
         */
        final List<Boolean> visibility = new ArrayList<>();

        @Override
        protected View getLayoutView() {
            return new TextView(getNonNullContext());
        }

        @Override
        protected void onVisibleChanged(boolean visible, int scene) {
            visibility.add(visible);
        }
    }

    @Test
    public void segmentFollowsItsPageAndItsManagersHideAndShow() {
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = page.get();
        AppContextHolder.init(activity.getApplication());
        FrameLayout container = new FrameLayout(activity);
        container.setId(42);
        activity.setContentView(container);

        LabelSegment segment = new LabelSegment();
        // ensureSegmentManager creates the manager, and getSegmentManager returns that same
        // instance afterwards.
        SegmentManager manager = SegmentManagerKt.ensureSegmentManager(activity);
        manager.addToContainerId(segment, 42);
        // The segment's layout view is placed into the container with the given id.
        assertSame(container, segment.getView().getParent());
        assertTrue(segment.isVisible());
        assertSame(manager, SegmentManagerKt.getSegmentManager(activity));

        page.pause();
        assertFalse(segment.isVisible());
        page.resume();
        assertTrue(segment.isVisible());

        manager.hide(segment, true);
        assertFalse(segment.isVisible());
        // After hide(segment, true), the view itself is also set to GONE.
        assertEquals(View.GONE, segment.getView().getVisibility());
        manager.show(segment);
        assertTrue(segment.isVisible());

        page.pause().stop().destroy();
        assertEquals(Lifecycle.State.DESTROYED, segment.getLifecycle().getCurrentState());
        // Destroying the page moves the segment's lifecycle to DESTROYED, and the last visibility
        // it reported is false.
        assertEquals(Boolean.FALSE, segment.visibility.get(segment.visibility.size() - 1));
    }

    @Test
    public void aTaskQueuedWhileVisibleTasksRunRunsAtTheNextShowing() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppContextHolder.init(activity.getApplication());
        FrameLayout container = new FrameLayout(activity);
        container.setId(42);
        activity.setContentView(container);
        LabelSegment segment = new LabelSegment();
        SegmentManagerKt.ensureSegmentManager(activity).addToContainerId(segment, 42);
        List<String> ran = new ArrayList<>();

        // Deselected first, so the task below is queued instead of run at once.
        segment.select(false);
        segment.runOnVisible(() -> {
            ran.add("first");
            // Inside the first task the segment is deselected and another task is queued; that
            // task must not run in the same pass.
            segment.select(false);
            segment.runOnVisible(() -> { ran.add("second"); return Unit.INSTANCE; });
            return Unit.INSTANCE;
        });
        segment.select(true);
        // Only "first" ran on this selection; "second" is still waiting.
        assertEquals("[first]", ran.toString());
        segment.select(true);
        // The next selection runs the task queued during the previous pass.
        assertEquals("[first, second]", ran.toString());
    }
}
