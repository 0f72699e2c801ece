/*
 * Calls the bridge-exposed methods of several RN modules directly. Each call gets a
 * ReactApplicationContext from ReactContexts and one Promise that puts every answer on a queue.
 * Network calls reach a MockWebServer, whose URL is set as the UI host system property. next()
 * waits for the module's answer and turns it into a HashMap, in which numbers read back as
 * doubles, as JS would see them. The sensor tests use Robolectric's shadow sensor manager and read
 * the events sent to JS from ReactContexts.jsCalls.
 */
package com.quavolix.android.react.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.taking.doctor.StartRequests;
import com.quavolix.android.react.ReactContexts;
import com.quavolix.android.react.ReactManager;
import com.oblatia.taking.doctor.SentBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The JS modules called as the bridge calls their @ReactMethods, their promises read back as JS would. */
@RunWith(RobolectricTestRunner.class)
public class ReactModulesTest {
    /**
     * Modules may answer on another thread; the blocking queue lets the test thread wait for each
     * answer.
     */
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    /**
     * All calls in a test share this promise. Each test waits for one answer before making its
     * next call, so the answers stay in order.
     */
    private final Promise promise = new PromiseImpl(null, null) {
        @Override
        public void resolve(Object value) {
            results.add(value);
        }

        @Override
        public void reject(String code, String message, Throwable e) {
            // A rejection becomes the string "rejected <code>", which the cast in next() cannot
            // take, so a rejection fails the test at that point.
            results.add("rejected " + code);
        }
    };
    private MockWebServer server;
    private ReactApplicationContext context;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        ReactManager.init(RuntimeEnvironment.getApplication());
        context = ReactContexts.application();
        server = new MockWebServer();
        server.start();
        StartRequests.letThemEnd();
        // Points the UI host at the mock server. tearDown clears it, so no later test sees it.
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(UiHostConfig.PROPERTY_HOST);
        server.shutdown();
    }

    private HashMap<String, Object> next() throws InterruptedException {
        // Waits up to 10 s. If nothing arrives, poll gives null and toHashMap then throws, which
        // fails the test.
        Object value = results.poll(10, TimeUnit.SECONDS);
        return ((WritableNativeMap) value).toHashMap();
    }

    /**
     * Arguments alternate key and value: map("a", "b", "c", "d") puts a→b and c→d. An odd count
     * throws at pairs[i + 1].
     */
    private static WritableNativeMap map(String... pairs) {
        WritableNativeMap map = new WritableNativeMap();
        for (int i = 0; i < pairs.length; i += 2) {
            map.putString(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void bridgeRequestGoesToTheServerAndResolvesWithItsAnswer() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ok\":1}"));
        // The call names data.app.example, but it reaches the mock server with its path /v1/doctor
        // kept.
        new VelmefenReactModule(0, context).request("https://data.app.example/v1/doctor",
                "POST", map("x-rn-page", "clinic"), map("name", "li"), promise);
        HashMap<String, Object> result = next();
        // The status comes back as 200.0, because numbers read back as doubles.
        assertEquals(200.0, result.get("code"));
        assertEquals("{\"ok\":1}", result.get("result"));
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST /v1/doctor", request.getMethod() + " " + request.getPath());
        assertNull(request.getHeader("rn_request")); // the start's V2Interceptor keeps the RN marker off the wire
        assertEquals("clinic", request.getHeader("x-rn-page"));
        String body = SentBody.of(request);
        assertTrue(body, body.contains("li"));

        server.enqueue(new MockResponse().setResponseCode(200).setBody("pong"));
        // AMYNetworkingModule wraps its code and result inside "data".
        new AMYNetworkingModule(0, context).request("https://data.app.example/ping", "GET", null, null, promise);
        HashMap<String, Object> answer = next();
        assertEquals(200.0, ((HashMap<?, ?>) answer.get("data")).get("code"));
        assertEquals("pong", ((HashMap<?, ?>) answer.get("data")).get("result"));
    }

    @Test
    public void requestWithoutRelativeUrlAndNoQueryGoesToTheWholeAddress() throws Exception {
        server.enqueue(new MockResponse().setBody("pong"));
        // The relative URL is empty and no query is given.
        new AMYReactModule(0, context).request("https://data.app.example/v1/ping", "", "GET", null, null, promise);
        HashMap<String, Object> result = next();
        assertEquals(200.0, result.get("code"));
        assertEquals("pong", ((HashMap<?, ?>) result.get("data")).get("result"));
        // The test expects a trailing slash to be appended to the whole address's path.
        assertEquals("/v1/ping/", server.takeRequest(5, TimeUnit.SECONDS).getPath());
    }

    @Test
    public void formRequestWithANestedValueFails() throws Exception {
        WritableNativeMap body = map("name", "li");
        body.putMap("address", map("city", "Xi'an"));
        // A nested map cannot be form-encoded; the module answers with code 500 rather than
        // rejecting.
        new VelmefenReactModule(0, context).executeHttpRequest("https://data.app.example/v1/doctor", "POST",
                map("content-type", "form"), body, promise);
        assertEquals(500.0, next().get("code"));
    }

    @Test
    public void loadingStateWithoutAPageAnswers() throws Exception {
        new AMYReactNativeUIModule(0, context).getLoadingState(promise);
        // With no page attached, the loading state comes back as -1.
        assertEquals(-1.0, next().get("data"));
    }

    @Test
    public void fileStorageKeepsItemsPerFolder() throws Exception {
        AMYReactFileStorageModule storage = new AMYReactFileStorageModule(0, context);
        storage.setItem("drafts", "note", "take twice a day", promise);
        assertEquals(200.0, next().get("code"));
        storage.getItem("drafts", "note", "none", promise);
        assertEquals("take twice a day", next().get("data"));
        // Items are kept per folder, so the same key in another folder falls back to the default.
        storage.getItem("other", "note", "none", promise);
        assertEquals("none", next().get("data"));
        // A folder name that climbs out with ".." is refused with code 500.
        storage.getItem("../outside", "note", "none", promise);
        assertEquals(500.0, next().get("code"));
    }

    @Test
    public void uriParserWithoutAPageFails() throws Exception {
        // Running a URI with no page attached answers with code 500.
        new AMYURIParserModule(0, context).runStringURI("oblatia:///doctor/home", promise);
        assertEquals(500.0, next().get("code"));
    }

    @Test
    public void gyroReadingsGoToJs() throws Exception {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(manager);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadow.addSensor(sensor);
        AMYGyroSensorModule gyro = new AMYGyroSensorModule(0, context);
        gyro.startGyroUpdates(promise);
        assertEquals(200.0, next().get("code"));
        // The module registers itself as the sensor listener.
        assertTrue(shadow.hasListener(gyro));

        SensorEvent event = SensorEventBuilder.newBuilder(sensor, new float[]{0.5f, 0f, 0f}).build();
        // jsCalls is static and shared with every earlier test, so it is cleared before the event
        // is sent.
        ReactContexts.jsCalls.clear();
        shadow.sendSensorEventToListeners(event);
        // The reading should reach JS through RCTDeviceEventEmitter as onGyroSensorChanged, with
        // x=0.5 in its map.
        assertTrue(ReactContexts.jsCalls.toString(), ReactContexts.jsCalls.get(0).startsWith("RCTDeviceEventEmitter.emit [onGyroSensorChanged, {"));
        assertTrue(ReactContexts.jsCalls.get(0).contains("x=0.5"));

        gyro.stopGyroUpdates();
        assertTrue(!shadow.hasListener(gyro));
    }

    @Test
    public void gyroStopsWhenItsPageIsDestroyed() throws Exception {
        ShadowSensorManager shadow = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        AMYGyroSensorModule gyro = new AMYGyroSensorModule(0, context);
        gyro.startGyroUpdates(promise);
        assertEquals(200.0, next().get("code"));
        // Destroying the host alone should unregister the listener, without any call to
        // stopGyroUpdates.
        context.onHostDestroy();
        assertTrue(!shadow.hasListener(gyro));
    }

    @Test
    public void networkingSendsHeadersAfterContentTypeAndAnswersUnknownFormValues() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        AMYNetworkingModule networking = new AMYNetworkingModule(0, context);
        WritableNativeMap form = map("name", "li");
        // Other headers sent alongside the content type must still go out, as the token header
        // shows.
        networking.request("https://data.app.example/v1/form", "POST",
                map("content-type", "application/x-www-form-urlencoded", "token", "t1"), form, promise);
        assertEquals(200.0, ((HashMap<?, ?>) next().get("data")).get("code"));
        assertEquals("t1", server.takeRequest(5, TimeUnit.SECONDS).getHeader("token"));

        // Adding a nested value to the same form makes the next request answer with code 500.
        form.putMap("tags", map("a", "b"));
        networking.request("https://data.app.example/v1/form", "POST",
                map("content-type", "application/x-www-form-urlencoded"), form, promise);
        assertEquals(500.0, next().get("code"));
    }
}
