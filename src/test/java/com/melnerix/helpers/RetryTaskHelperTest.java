package com.melnerix.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Pair;

/** A task is retried at a fixed interval until it succeeds or the time runs out. */
@RunWith(RobolectricTestRunner.class)
public class RetryTaskHelperTest {

    static class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        Owner() {
            registry.markState(Lifecycle.State.RESUMED);
        }

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    private static Pair<RetryTaskStatus, Boolean> await(AtomicReference<Pair<RetryTaskStatus, Boolean>> result) throws Exception {
        for (int i = 0; i < 300 && result.get() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return result.get();
    }

    @Test
    public void succeedsOnTheFirstAttemptThatReturnsTrue() throws Exception {
        AtomicInteger attempts = new AtomicInteger();
        AtomicReference<Pair<RetryTaskStatus, Boolean>> result = new AtomicReference<>();
        RetryTaskHelper helper = new RetryTaskHelper(new Owner(), new RetryOption(1000, 20),
                i -> attempts.incrementAndGet() == 3, result::set);
        helper.restart();
        assertEquals(RetryTaskStatus.Success, await(result).getFirst());
        assertEquals(3, attempts.get());
    }

    @Test
    public void timesOutWhenNoAttemptSucceedsAndStopsWithItsOwner() throws Exception {
        AtomicReference<Pair<RetryTaskStatus, Boolean>> result = new AtomicReference<>();
        new RetryTaskHelper(new Owner(), new RetryOption(100, 20), i -> false, result::set).restart();
        assertEquals(new Pair<>(RetryTaskStatus.TimeOut, false), await(result));

        Owner owner = new Owner();
        AtomicReference<Pair<RetryTaskStatus, Boolean>> none = new AtomicReference<>();
        new RetryTaskHelper(owner, new RetryOption(100, 20), i -> true, none::set).restart();
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        Thread.sleep(150);
        ShadowLooper.idleMainLooper();
        assertNull(none.get());
    }
}
