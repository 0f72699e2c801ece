/*
 * Tests three helpers. Observable and LifecycleScope must stop once their LifecycleOwner is
 * destroyed, while a subscriber registered with no owner stays. copyStreamQuietly must return
 * every byte, and it must leave a source that supports mark readable again from the start. A
 * SecondTimer that runs to its end must report exactly one start and then one stop.
 */
package com.oblatia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlinx.coroutines.JobKt;

/** Subscriptions and coroutine scopes bound to an owner end when the owner is destroyed. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleBoundTest {

    /**
     * A minimal owner whose registry the tests move through lifecycle events by hand.
     */
    private static final class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    @Test
    public void anOwnersSubscribersAndScopeEndWithIt() {
        Owner owner = new Owner();
        // ON_RESUME takes the registry through created and started to resumed, so the
        // registrations below happen while the owner is active.
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        Observable<String> observable = new Observable<>();
        observable.register(owner, "page");
        // A null owner binds the value to no lifecycle, so it outlives the destroy below.
        observable.register(null, "app");
        // The Unconfined dispatcher needs no looper or thread pool, so the scope's job is checked
        // directly.
        LifecycleScope scope = new LifecycleScope(owner, kotlinx.coroutines.Dispatchers.getUnconfined());
        assertTrue(JobKt.isActive(scope.getCoroutineContext()));

        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);

        List<String> left = new ArrayList<>();
        // forEach takes a Kotlin function, so the Java lambda has to return Unit.INSTANCE.
        observable.forEach(value -> { left.add(value); return Unit.INSTANCE; });
        assertEquals("[app]", left.toString());
        assertFalse(JobKt.isActive(scope.getCoroutineContext()));
        // Registering with an owner that is already destroyed returns false and adds nothing.
        assertFalse(observable.register(owner, "late"));
    }

    @Test
    public void aCopiedStreamHasAllItsBytesAndAMarkableSourceReadsThemAgain() throws Exception {
        // 20000 bytes is more than BufferedInputStream's default 8192-byte buffer, so the copy has
        // to read past the first buffer fill.
        byte[] data = new byte[20000];
        Arrays.fill(data, (byte) 7);
        InputStream buffered = new BufferedInputStream(new ByteArrayInputStream(data));
        assertTrue(Arrays.equals(data, StreamUtilsKtKt.copyStreamQuietly(buffered).readAllBytes()));
        // The buffered source still yields all 20000 bytes after the copy, so it was read and then
        // reset to its start.
        assertTrue(Arrays.equals(data, buffered.readAllBytes()));
        // PushbackInputStream does not support mark, so only the copy is checked; the source is
        // not read again.
        InputStream unmarkable = new PushbackInputStream(new ByteArrayInputStream(data));
        assertTrue(Arrays.equals(data, StreamUtilsKtKt.copyStreamQuietly(unmarkable).readAllBytes()));
    }

    @Test
    public void aTimerThatRunsToItsEndReportsAStopAfterItsStart() throws Exception {
        List<String> heard = new ArrayList<>();
        SecondTimer timer = new SecondTimer("test", null);
        timer.addListener(new SecondTimerListener() {
            @Override public void onTick(SecondTimer t, int current, int total) { }
            @Override public void onStart(SecondTimer t) { heard.add("start"); }
            @Override public void onPause(SecondTimer t) { }
            @Override public void onStop(SecondTimer t) { heard.add("stop"); }
        });
        // A one-second run starting at the current time.
        timer.startForSeconds(1, System.currentTimeMillis());
        // Up to 30 rounds, each sleeping 100 ms of real time and advancing the main looper's clock
        // by 100 ms, about 3 s in all, which allows the 1 s run to finish.
        for (int i = 0; i < 30 && !heard.contains("stop"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Exactly one start and then one stop; a pause or a second start would change the recorded
        // list.
        assertEquals("[start, stop]", heard.toString());
        assertFalse(timer.isRunning());
    }
}
