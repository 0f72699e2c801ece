/*
 * Drives the DilutionRouter singleton through each kind of route it resolves. Table entries run a
 * method with named parameters, table screens start an activity with the parameters as extras, and
 * registered path handlers receive a DilutionsRequest. It also checks that refused URIs return
 * false from both canRoute and open, that a path interceptor consumes a request until it is
 * removed, and how a DilutionListener redirects, intercepts and falls back. The singleton keeps
 * its listener and handlers between tests, so tearDown clears the listener and re-registers the
 * "/account/logout" handler.
 */
package com.oblatia.dilutions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.oblatia.dilutions.interceptor.UriInterceptor;
import com.oblatia.dilutions.listener.DilutionListener;
import com.oblatia.dilutions.request.DilutionsRequest;
import com.oblatia.dilutions.utils.UrlBuilder;
import com.oblatia.framework.ui.protocol.DilutionGlobalInterceptorManager;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.taking.doctor.privancy.PrivacyPolicyDialogActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The app's router over its route tables (DilutionsInjectMetas, uiInterpreter.conf and DilutionsInjectUIMetas). */
@RunWith(RobolectricTestRunner.class)
public class DilutionRouterTest {
    /**
     * A singleton, so listeners, handlers and the attached activity set in one test are still
     * there in the next test of the JVM.
     */
    private final DilutionRouter router = DilutionRouter.getInstance();
    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test; the path
     * handlers the tests register append to it.
     */
    private final List<DilutionsRequest> handled = new ArrayList<>();

    @After
    public void tearDown() {
        router.setListener(null);
        // Registers a handler for this path that records nothing and returns false, so a later
        // open of it does not use a handler a test registered.
        router.registerPathHandler("/account/logout", request -> false);
    }

    @Test
    public void runsTheTableMethodWithTheParametersItsEntryNames() {
        // "/check/permission" in DilutionsInjectMetas: the whole uri and the caller's callback
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<Object> results = new ArrayList<>();
        HashMap<String, Object> extras = new HashMap<>();
        // The entry names a "callback" parameter, which is read from extras; every value it is
        // given ends up in results.
        extras.put("callback", (ResultCallback) results::add);
        JSONObject json = new JSONObject();
        json.put("permissions", Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));

        assertTrue(router.open(UrlBuilder.build("oblatia", "check/permission", json), null, extras));
        // Exactly one call, with the permission results as JSON text under "res".
        assertEquals(Collections.singletonList("{\"res\":[{\"name\":\"android.permission.CAMERA\",\"status\":true},"
                + "{\"name\":\"android.permission.RECORD_AUDIO\",\"status\":false}]}"), results);
    }

    @Test
    public void startsTheTableScreenWithTheParametersAsExtras() {
        // "/user/privacy/policy" of the uiInterpreter.conf table the start loads, with the
        // parameters the privacy check passes
        HashMap<String, Object> params = new HashMap<>();
        // An int must arrive as an int extra: getIntExtra with a default of 0 returns 2 only if
        // the value kept its type.
        params.put("launch_type", 2);
        params.put("dialog_title", "t");
        // The page that was current has gone, so the screen starts from the application (a page
        // attached by an earlier test of this JVM is replaced here).
        Activity gone = Robolectric.buildActivity(Activity.class).setup().get();
        router.attachActivity(gone);
        gone.finish();

        assertTrue(router.navigate("oblatia", "/user/privacy/policy", params));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PrivacyPolicyDialogActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("launch_type", 0));
        assertEquals("t", started.getStringExtra("dialog_title"));
        assertEquals("/user/privacy/policy", started.getStringExtra("uri-call-path"));
        // The screen is started from the application, not from an activity, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void runsThePathHandlerWithTheUriParams() {
        router.registerPathHandler("/account/logout", request -> handled.add(request));
        JSONObject json = new JSONObject();
        json.put("from", "web");
        json.put("count", 2);
        // "&tab=3" is appended to the built URI as a raw query parameter, outside the JSON
        // parameters, and still reaches the request's params.
        String uri = UrlBuilder.build("oblatia", "/account/logout", json) + "&tab=3";

        assertTrue(router.canRoute(uri));
        // The map passed to open overrides the URI's value: count goes from 2 in the URI to 5 in
        // the request.
        assertTrue(router.open(uri, Collections.singletonMap("count", 5), null));

        DilutionsRequest request = handled.get(0);
        assertEquals("/account/logout", request.getPath());
        assertEquals("web", request.getParams().getString("from"));
        assertEquals(5, request.getParams().getIntValue("count"));
        // A raw query value stays a string, "3".
        assertEquals("3", request.getParams().getString("tab"));
        assertEquals(uri, request.getIntent().getStringExtra("uri-call-all"));
        // The intent carries the whole URI under "uri-call-all" and a JSON string under
        // "uri-call-param", whose "params" object holds the URI's parameters.
        assertEquals("web", JSONObject.parseObject(request.getIntent().getStringExtra("uri-call-param"))
                .getJSONObject("params").getString("from"));
    }

    @Test
    public void refusesUnknownPathsRoutesOfAbsentClassesAndOtherSchemes() {
        // The array covers an unknown path, two table paths, another scheme, an empty string and
        // null; each must give false from both calls, with the URI as the assertion message.
        String[] refused = {"oblatia:///no/such/path", "oblatia:///find/account/main",
                "oblatia:///msg/entrance", "https://example.org/account/logout", "", null};
        for (String uri : refused) {
            assertFalse(uri, router.canRoute(uri));
            assertFalse(uri, router.open(uri));
        }
    }

    @Test
    public void aPathInterceptorConsumesTheRequestUntilRemoved() {
        router.registerPathHandler("/account/logout", request -> handled.add(request));
        // The open above showed that the router puts "uri-call-all" on the request's intent, so
        // this interceptor consumes the request; open still returns true while the handler never
        // runs.
        UriInterceptor interceptor = request -> request.getIntent().getStringExtra("uri-call-all") != null;
        router.addInterceptor("/account/logout", interceptor);
        assertTrue(router.open("oblatia:///account/logout"));
        assertTrue(handled.isEmpty());

        // Once the interceptor is removed, the same open reaches the handler, which records
        // exactly one request.
        router.removeInterceptor("/account/logout", interceptor);
        assertTrue(router.open("oblatia:///account/logout"));
        assertEquals(1, handled.size());
    }

    @Test
    public void theListenerRedirectsInterceptsThroughTheGlobalInterceptorAndFallsBack() {
        List<String> fallbacks = new ArrayList<>();
        router.registerPathHandler("/account/logout", request -> handled.add(request));
        router.setListener(new DilutionListener() {
            public boolean shouldIntercept(String uri) {
                return uri.contains("//web/");
            }

            public boolean onRedirect(String url) {
                return url.endsWith("/web/old");
            }

            public boolean onIntercept(DilutionsRequest request) {
                DilutionGlobalInterceptorManager.DilutionsGlobalInterceptor global =
                        DilutionGlobalInterceptorManager.getInstance().getInterceptor();
                return global != null && global.onIntercept(request);
            }

            public boolean onFallback(DilutionsRequest request) {
                fallbacks.add(request.getPath());
                return false;
            }
        });
        // No handler is registered for "/web/old"; open returns true here with the listener
        // answering as above.
        assertTrue(router.open("oblatia:///web/old"));

        // The global interceptor consumes "/account/logout": open returns true, yet the registered
        // handler records nothing.
        DilutionGlobalInterceptorManager.getInstance().setInterceptor(request -> "/account/logout".equals(request.getPath()));
        try {
            assertTrue(router.open("oblatia:///account/logout"));
            assertTrue(handled.isEmpty());
        } finally {
            // Cleared in finally, so the global interceptor is not left in place for other tests.
            DilutionGlobalInterceptorManager.getInstance().setInterceptor(null);
        }

        // With no route, onFallback records the path and returns false, so open returns false; a
        // list holding only this path shows that the earlier opens did not fall back.
        assertFalse(router.open("oblatia:///no/route"));
        assertEquals(Collections.singletonList("/no/route"), fallbacks);
    }
}
