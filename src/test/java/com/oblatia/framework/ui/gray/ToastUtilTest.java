/*
 * Checks that ToastUtil shows a toast by default, and shows none when an interceptor returns true
 * or a callback returns false. Robolectric's ShadowToast records what was shown, and tearDown
 * clears both static hooks.
 */
package com.oblatia.framework.ui.gray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Toasts are shown unless the app is in the background or has no screen left. */
@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    @After
    public void tearDown() {
        ToastUtil.setInterceptor(null);
        ToastUtil.setCallback(null);
    }

    @Test
    public void aToastIsShown_unlessTheInterceptorOrCallbackSaysNo() {
        Context context = RuntimeEnvironment.getApplication();
        ToastUtil.show(context, "saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        // The shadow's record is reset so that the null checks below only see toasts from this
        // point on.
        ShadowToast.reset();
        ToastUtil.setInterceptor(() -> true);
        ToastUtil.showToast(context, "in background");
        assertNull(ShadowToast.getLatestToast());

        // The interceptor is cleared first, so the callback alone decides the last case.
        ToastUtil.setInterceptor(null);
        ToastUtil.setCallback(() -> false);
        ToastUtil.showLongToast(context, "no screen");
        assertNull(ShadowToast.getLatestToast());
    }
}
