/*
 * Opens WebViewActivity with an intent from its getIntent builder and WebViewParams, under
 * Robolectric. The tests check the URL it loads, the web view registered as the top one, a title
 * route, late console messages about the script check, and a camera request from the page. The
 * page's WebView is reached through the activity's webViewFragment. It is inspected through
 * Robolectric's WebView shadow, which records loaded URLs, the chrome client and evaluated
 * scripts. Each test builds its own activity, and the first test also tears its activity down
 * through the controller.
 */
package com.oblatia.framework.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.facebook.soloader.SoLoader;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.common.image.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The H5 screen: opened with a page's settings, it shows the page and is the page routes answer. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void theScreenLoadsItsPageAndBecomesTheFrontPage() throws Exception {
        // Robolectric's setup runs create, start and resume at once, so every global helper the
        // screen may touch is prepared before the activity is built.
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        ActivityStackManager.getInstance().init(app);
        SoLoader.setInTestMode();
        ImageLoader.init(app, false);
        // The title bar is switched off and the web page's own title is requested.
        Intent intent = WebViewActivity.getIntent(app, WebViewParams.newBuilder()
                .withUrl("https://h5.example/home").withShowTitleBar(false).withUseWebTitle(true).build());

        ActivityController<WebViewActivity> screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebViewActivity activity = screen.get();
        String loaded = null;
        // Polls up to 200 times, 10 ms apart, for about two seconds in all, idling the main looper
        // each round, because the URL may be loaded only after setup has returned.
        for (int i = 0; i < 200 && loaded == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            loaded = shadowOf((WebView) activity.webViewFragment.mWebView.getView()).getLastLoadedUrl();
        }

        assertNotNull(loaded);
        // startsWith lets the loaded URL carry extra text after the configured one, and the URL
        // itself is passed as the failure message.
        assertTrue(loaded, loaded.startsWith("https://h5.example/home"));
        assertEquals("https://h5.example/home", activity.getStartUrl());
        // assertSame checks identity, so the registry must hold this fragment's own web view
        // instance.
        assertSame(activity.webViewFragment.mWebView, ProtocolUIManager.getInstance().getTopWebView());

        // The title route is expected to set the fragment's title text even though the title bar
        // was switched off in the params.
        new WebViewJs(activity, activity.webViewFragment.mWebView).callURIBridge("{\"path\":\"/topbar/title\",\"params\":{\"title\":\"Clinic\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Clinic", activity.webViewFragment.tvTitle.getText().toString());
        // Runs the screen's teardown callbacks in order so that state set up here does not linger
        // into the other tests.
        screen.pause().stop().destroy();
    }

    @Test
    public void aPageThatWithdrawsItsScriptCheckGetsNoErrorLater() {
        SoLoader.setInTestMode();
        ImageLoader.init(RuntimeEnvironment.getApplication(), false);
        Intent intent = WebViewActivity.getIntent(RuntimeEnvironment.getApplication(),
                WebViewParams.newBuilder().withUrl("https://h5.example/home").build());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The chrome client is taken from the shadow and its callbacks are invoked directly, as
        // the page's console would invoke them.
        WebChromeClient page = shadowOf((WebView) activity.webViewFragment.mWebView.getView()).getWebChromeClient();

        // A noloadjs message followed by remove-noloadjs, where the second is expected to cancel
        // whatever the first started.
        page.onConsoleMessage(new ConsoleMessage("noloadjs", "", 1, ConsoleMessage.MessageLevel.LOG));
        page.onConsoleMessage(new ConsoleMessage("remove-noloadjs", "", 1, ConsoleMessage.MessageLevel.LOG));
        // Advancing the main looper's clock by three seconds runs any delayed task due in that
        // window, and the loading view must not then be in its retry state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertNotEquals(LoadingView.STATUS_RETRY, activity.webViewFragment.loadingView.getStatus());
    }

    @Test
    public void aPageAskingForTheCameraGetsItWhenTheAppHoldsIt() {
        SoLoader.setInTestMode();
        Application app = RuntimeEnvironment.getApplication();
        ImageLoader.init(app, false);
        // The camera permission is granted to the app first, so it already holds it when the page
        // asks.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = WebViewActivity.getIntent(app, WebViewParams.newBuilder().withUrl("https://h5.example/home").build());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebChromeClient page = shadowOf((WebView) activity.webViewFragment.mWebView.getView()).getWebChromeClient();
        final List<String> granted = new ArrayList<>();

        // The request asks for video capture and records the first resource of each grant call,
        // while deny records nothing. A denial therefore leaves the list empty and the assertion
        // fails.
        page.onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("https://h5.example"); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { granted.add(resources[0]); }
            public void deny() { }
        });
        // The main looper is idled so that a grant posted there has run before the check.
        shadowOf(Looper.getMainLooper()).idle();

        // List.toString renders a one-element list as [value], so exactly one grant carrying video
        // capture is expected.
        assertEquals("[" + PermissionRequest.RESOURCE_VIDEO_CAPTURE + "]", granted.toString());
    }
}
