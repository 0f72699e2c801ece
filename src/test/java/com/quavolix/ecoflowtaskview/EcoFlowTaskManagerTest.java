/*
 * Adds a TaskStateListener to EcoFlowTaskManager, registers CoinTaskListenerRegistry, opens the
 * jindou task-finished route through DilutionRouter, and checks what each of them heard. The
 * expected list shows that only onTaskFinish fires, with a task whose task_key is
 * "taskHasComplete", and the manager keeps no current completed task afterwards. The second test
 * taps a float view that was shown as finished before it had any task.
 */
package com.quavolix.ecoflowtaskview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.period.base.manager.CoinTaskListenerRegistry;
import com.quavolix.ecoflowtaskview.listener.TaskStateListener;
import com.quavolix.ecoflowtaskview.model.TaskListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The task float's listeners hear about floats through the calls TaskStateListener declares. */
@RunWith(RobolectricTestRunner.class)
public class EcoFlowTaskManagerTest {

    @Test
    public void theJindouTaskFinishedRouteRemovesAllFloatsAndTellsTheListeners() {
        final List<String> heard = new ArrayList<>();
        // Each callback appends its own label; only the onTaskFinish label is expected, so a call
        // to any other callback adds an entry and breaks the equality check.
        TaskStateListener listener = new TaskStateListener() {
            @Override
            public void onTaskStart(String key, TaskListModel.BeanTaskModel task) {
                heard.add("finished " + key);
            }

            @Override
            public void onTaskReceive(String key, TaskListModel.BeanTaskModel task) {
                heard.add("started " + key);
            }

            @Override
            public void onTaskUpdate(String key, TaskListModel.BeanTaskModel task) {
                heard.add("paused " + key);
            }

            @Override
            public void onTaskProgress(String key, int index, TaskListModel.BeanTaskModel task) {
                heard.add("tick " + key);
            }

            @Override
            public void onTaskFinish(String key, TaskListModel.BeanTaskModel task) {
                // Uses the task's own task_key rather than the key argument, so the expected value
                // is the key of the task that was passed in.
                heard.add("attached " + task.task_key);
            }
        };
        EcoFlowTaskManager.getInstance().addFlowListener(listener);
        // The registry is registered for the same route call, and its kept key is checked after
        // the finally block.
        CoinTaskListenerRegistry.INSTANCE.registerListener();
        try {
            // As a page calls it: the route table hands the uri to JindouProtocol, which triggers TaskDelegate.
            assertTrue(DilutionRouter.getInstance().open("oblatia:///jindou/task/finished"));
        } finally {
            // Both are removed in finally, so these singletons do not keep the listener when the
            // route call or assertion throws.
            EcoFlowTaskManager.getInstance().removeFlowListener(listener);
            CoinTaskListenerRegistry.INSTANCE.unregisterListener();
        }
        assertEquals("[attached taskHasComplete]", heard.toString());
        // The app's coin task registry hears the same call and keeps the key.
        assertEquals("taskHasComplete", CoinTaskListenerRegistry.INSTANCE.getTaskKey());
        assertEquals(null, EcoFlowTaskManager.getInstance().getCurrentCompletedTask());
    }

    @Test
    public void tappingAPendantShownFinishedBeforeItHasATaskClearsItWithoutCrashing() {
        // The view is built on the application context, with no activity.
        UcoinTaskFloatView view = new UcoinTaskFloatView(RuntimeEnvironment.getApplication());
        view.showFinishedStatic();

        // The view passes itself as the clicked view.
        view.onClick(view);

        // The click must reset the status to STATUS_NONE instead of acting on a task that does not
        // exist.
        assertEquals(UcoinTaskFloatView.STATUS_NONE, view.getTaskStatus());
    }
}
