/*
 * Drives a LoadingView hosted in a bare Robolectric activity through its no-network, loading,
 * retry and hidden states. It checks the message text, the retry button and the click listener
 * that a retry tap is forwarded to. The app context and the image loader are set up before the
 * view is built.
 */
package com.oblatia.framework.ui.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.facebook.soloader.SoLoader;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.sdk.common.image.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The loading / empty / error overlay of the app's pages. */
@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {

    @Test
    public void noNetworkShowsItsTextAndRetry_aRetryTapReloads_hideHidesTheOverlay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(activity.getApplication());
        SoLoader.setInTestMode();
        ImageLoader.init(activity.getApplication(), false);
        LoadingView loadingView = new LoadingView(activity, null);
        activity.setContentView(loadingView);
        // A one-element array lets the lambda count taps, because a captured local must be
        // effectively final.
        int[] retries = {0};
        loadingView.setOnClickListener(v -> retries[0]++);

        loadingView.setStatus(LoadingView.STATUS_NONETWORK);
        assertEquals(View.VISIBLE, loadingView.getVisibility());
        assertEquals(activity.getString(com.oblatia.framework.ui.R.string.no_internet_for_loading),
                loadingView.getResultTextView().getText().toString());
        assertEquals(View.VISIBLE, loadingView.getButtonTextView().getVisibility());

        // A tap on the retry button is expected to reach the listener set on the whole view and to
        // put the overlay back into the loading status.
        loadingView.getButtonTextView().performClick();
        assertEquals(1, retries[0]);
        assertEquals(LoadingView.STATUS_LOADING, loadingView.getStatus());

        // The two-argument setStatus is expected to show the given text instead of the status's
        // default message.
        loadingView.setStatus(LoadingView.STATUS_RETRY, "busy");
        assertEquals("busy", loadingView.getResultTextView().getText().toString());
        loadingView.hide();
        assertEquals(View.GONE, loadingView.getVisibility());
    }
}
