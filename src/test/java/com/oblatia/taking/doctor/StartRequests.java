package com.oblatia.taking.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.oblatia.sdk.common.taskold.AsyncTaskHelper;

import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * The requests MyApp's start sends on its own after it has returned: the config preload on
 * AsyncTaskHelper's workers, then, from the main loop, the config CDN address lookup. Each goes to
 * the host set when it is sent.
 */
public final class StartRequests {
    private StartRequests() {
    }

    /** Lets them end (at the app's own hosts) before a test points the host setting at its server. */
    public static void letThemEnd() throws InterruptedException {
        ThreadPoolExecutor workers = ReflectionHelpers.getStaticField(AsyncTaskHelper.class, "executor");
        for (int i = 0; i < 500 && (workers.getCompletedTaskCount() < workers.getTaskCount()
                || !shadowOf(Looper.getMainLooper()).isIdle()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
