package com.oblatia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** Calls made before a helper is ready wait for it, and once-only calls run once. */
public class RunOnceHelpersTest {

    @Test
    public void runSafeHelperQueuesUpToItsLimitUntilInitThenRunsAtOnce() {
        List<String> ran = new ArrayList<>();
        RunSafeHelper helper = new RunSafeHelper(2);
        for (String s : new String[]{"a", "b", "c"}) {
            helper.run(() -> { ran.add(s); return Unit.INSTANCE; });
        }
        assertNull(helper.runBlock(() -> "early"));
        helper.init(null);
        assertEquals("[a, b]", ran.toString());
        helper.run(() -> { ran.add("d"); return Unit.INSTANCE; });
        assertEquals("[a, b, d]", ran.toString());
        assertEquals("late", helper.runBlock(() -> "late"));
    }

    @Test
    public void onlyOnceCallHelperRunsTheFirstCallOnlyAndFallsBackToItsDefault() {
        List<String> ran = new ArrayList<>();
        OnlyOnceCallHelper once = new OnlyOnceCallHelper(null);
        once.call(() -> { ran.add("first"); return Unit.INSTANCE; });
        once.call(() -> { ran.add("second"); return Unit.INSTANCE; });
        assertEquals("[first]", ran.toString());

        OnlyOnceCallHelper withDefault = new OnlyOnceCallHelper(() -> { ran.add("default"); return Unit.INSTANCE; });
        withDefault.call(null);
        withDefault.call(null);
        assertEquals("[first, default]", ran.toString());
    }
}
