/*
 * Tests the task layer in four parts: TaskManager's serial tasks sharing a tag, a TaskThreadPool's
 * per-tag records and cancellation, TaskManager's posted and delayed runnables, and
 * AsyncTaskHelper's hand-back to the main looper. Work runs on other threads, so the tests wait on
 * CountDownLatches with five-second limits. Where results are posted to the main looper, the tests
 * idle it themselves.
 */
package com.oblatia.sdk.common.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.oblatia.sdk.common.task.tasks.RunnableTask;
import com.oblatia.sdk.common.task.tasks.TaskBuilder;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;
import com.oblatia.sdk.wrapper.task.NetworkCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The task queues: serial tasks keep their order, a pool takes an id once and cancels queued tasks (tagged or not). */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    @Test
    public void serialTasksOfATagRunInOrderOffTheMainThread() throws Exception {
        final List<Integer> order = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(5);
        // Five tasks under the tag "page-1", named t0 to t4, each marked serial.
        for (int i = 0; i < 5; i++) {
            final int n = i;
            TaskManager.getInstance().enqueue(new TaskBuilder("page-1", "t" + i, new NetworkCallback() {
                @Override
                public void run() {
                    // A failed assertion here throws on a worker thread before countDown, so it
                    // shows up as the await below timing out.
                    assertFalse(Looper.getMainLooper().isCurrentThread());
                    order.add(n);
                    done.countDown();
                }
            }).setSerial(true).build());
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Serial tasks of one tag run one at a time in the order they were enqueued.
        assertEquals(List.of(0, 1, 2, 3, 4), order);
    }

    @Test
    public void aPoolTakesAnIdOnceAndCancelsAQueuedTask() throws Exception {
        // One core thread, one maximum thread and an unbounded queue, so while the first task
        // blocks, every later task waits in the queue.
        TaskThreadPool pool = new TaskThreadPool(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
        final CountDownLatch blocker = new CountDownLatch(1);
        final CountDownLatch started = new CountDownLatch(1);
        final AtomicInteger runs = new AtomicInteger();
        pool.executeTask(new RunnableTask("block", "page", () -> {
            started.countDown();
            try {
                blocker.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        }));
        // Waiting on started makes sure the blocker holds the only thread before anything else is
        // queued.
        assertTrue(started.await(5, TimeUnit.SECONDS));
        pool.executeTask(new RunnableTask("later", "page", runs::incrementAndGet));
        pool.executeTask(new RunnableTask("later", "page", runs::incrementAndGet));
        // The records hold the running "block" and one "later": the second task with the same id
        // and tag is not recorded again.
        assertEquals(2, pool.getTaskRecords("page").size());

        // The first cancel removes the queued task; the repeat finds nothing and returns false.
        assertTrue(pool.cancelTask("later", "page"));
        assertFalse(pool.containsTask("later", "page"));
        assertFalse(pool.cancelTask("later", "page"));
        // A null tag forms its own group of records.
        pool.executeTask(new RunnableTask("untagged", null, runs::incrementAndGet));
        assertEquals(1, pool.getTaskRecords(null).size());
        assertTrue(pool.cancelTask("untagged", null));
        blocker.countDown();
        // Gives the single thread time to drain the queue; runs stays 0 because every queued task
        // was cancelled.
        Thread.sleep(200);
        assertEquals(0, runs.get());
        // The finished "block" task's record has been removed as well.
        assertTrue(pool.getTaskRecords("page").isEmpty());
    }

    @Test
    public void postedRunnableRunsAndDelayedOneWaits() throws Exception {
        final CountDownLatch ran = new CountDownLatch(2);
        long start = System.currentTimeMillis();
        TaskManager.getInstance().postRunnable("net", ran::countDown);
        // Both go to the "net" queue; the second is delayed by 300 ms.
        TaskManager.getInstance().postRunnableDelayed("net", ran::countDown, 300);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // At least 300 ms elapsed before both had run, showing the delayed runnable waited.
        assertTrue(System.currentTimeMillis() - start >= 300);
    }

    @Test
    public void asyncTaskHelperFinishesOnTheMainThreadWithTheResult() throws Exception {
        final Object[] finished = new Object[1];
        final CountDownLatch worked = new CountDownLatch(1);
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.TaskCallback() {
            @Override
            public Object onExcute() {
                worked.countDown();
                // The exception thrown in onExcute still leads to onFinish, which gets a null
                // result.
                throw new IllegalStateException("fails");
            }

            @Override
            public void onFinish(Object result) {
                finished[0] = Looper.myLooper() == Looper.getMainLooper() ? "main:" + result : "other";
            }
        });
        assertTrue(worked.await(5, TimeUnit.SECONDS));
        // Up to 50 rounds of sleeping 20 ms and then idling the main looper, so that the onFinish
        // posted there gets to run.
        for (int i = 0; i < 50 && finished[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("main:null", finished[0]);
    }
}
