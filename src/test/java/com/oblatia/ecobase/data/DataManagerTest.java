/*
 * Tests the shop's data loading against a MockWebServer. DataManager.ReloadData takes a
 * LoadDataSource that gives the full URL, a params map and GET or POST. It reports to a
 * ReLoadCallBack either the parsed data object or a failure code and message.
 * FlutterEcoProtocol.request takes a URL, a method name, optional header JSON and optional params
 * JSON, and answers with a string through a callback. The tests read each request with
 * takeRequest, waiting up to 5 s, and wait for each answer with waitFor, which drains the main
 * looper until the callback has set its AtomicReference.
 */
package com.oblatia.ecobase.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.oblatia.ecobase.protocol.FlutterEcoProtocol;
import com.oblatia.framework.context.AppContextHolder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The shop's data loads: DataManager and FlutterEcoProtocol through EcoHttpClient to the server. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    private final MockWebServer server = new MockWebServer();

    /**
     * The data class for the "data" field of the response; loadSuccess receives an instance, with
     * total read from that field.
     */
    public static class Coin implements Serializable {
        public int total;
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * A TreeMap iterates by key, so although "b" is put first, the GET query comes out as a=x&b=2
     * and the POST body as {"a":"x","b":2}.
     */
    private LoadDataSource source(final boolean post) {
        Map<String, Object> params = new TreeMap<>();
        params.put("b", 2);
        params.put("a", "x");
        return source(post, params);
    }

    private LoadDataSource source(final boolean post, final Map<String, Object> params) {
        return new LoadDataSource() {
            @Override
            public String getMethod() {
                // getMethod returns the full URL of the endpoint, not an HTTP method; isPost
                // chooses between GET and POST.
                return server.url("/api/coin").toString();
            }

            @Override
            public Map<String, Object> getParamsMap() {
                return params;
            }

            @Override
            public boolean isPost() {
                return post;
            }
        };
    }

    /**
     * Success and failure both land in one AtomicReference, as the Coin or as the text "code:msg",
     * so waitFor can poll a single value.
     */
    private static class Result extends ReLoadCallBack<Coin> {
        final AtomicReference<Object> value = new AtomicReference<>();

        @Override
        public void loadSuccess(String method, Coin data) {
            value.set(data);
        }

        @Override
        public void loadFail(int code, String msg) {
            value.set(code + ":" + msg);
        }

        @Override
        public Class<Coin> getDataClass() {
            return Coin.class;
        }
    }

    @Test
    public void reloadDataParsesTheDataOrReportsTheServersFailure() throws Exception {
        // Response envelope: status, code, msg and data; with status true, data is parsed into a
        // Coin with total 7.
        server.enqueue(new MockResponse().setBody("{\"status\":true,\"code\":0,\"msg\":\"\",\"data\":{\"total\":7}}"));
        Result ok = new Result();
        new DataManager().ReloadData(source(false), ok);
        RecordedRequest get = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET", get.getMethod());
        assertEquals("/api/coin?a=x&b=2", get.getPath());
        assertEquals(7, ((Coin) waitFor(ok.value)).total);

        // status false with code 12 and msg "no coin" reaches loadFail, so the stored value is
        // "12:no coin".
        server.enqueue(new MockResponse().setBody("{\"status\":false,\"code\":12,\"msg\":\"no coin\"}"));
        Result refused = new Result();
        new DataManager().ReloadData(source(true), refused);
        RecordedRequest post = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", post.getMethod());
        assertEquals("{\"a\":\"x\",\"b\":2}", post.getBody().readUtf8());
        assertEquals("12:no coin", waitFor(refused.value));

        // An HTTP 500 with no body gives loadFail the status code and MockWebServer's reason
        // phrase, stored as "500:Server Error".
        server.enqueue(new MockResponse().setResponseCode(500));
        Result broken = new Result();
        new DataManager().ReloadData(source(false), broken);
        assertEquals("500:Server Error", waitFor(broken.value));
    }

    @Test
    public void getParamsKeepSpacesAmpersandsAndNonAsciiText() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":true,\"data\":{\"total\":1}}"));
        Result ok = new Result();
        Map<String, Object> params = new TreeMap<>();
        // The value contains a space, an ampersand, an equals sign and non-ASCII text; querySize
        // being 1 shows that "&" and "=" were encoded rather than splitting the parameter.
        params.put("q", "tea & cake=\u5348\u9910");
        new DataManager().ReloadData(source(false, params), ok);
        RecordedRequest get = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("tea & cake=\u5348\u9910", get.getRequestUrl().queryParameter("q"));
        assertEquals(1, get.getRequestUrl().querySize());
        assertEquals(1, ((Coin) waitFor(ok.value)).total);
    }

    @Test
    public void flutterRequestSendsSortedParamsAndAnswersFailuresAsJson() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ok\":1}"));
        AtomicReference<Object> answer = new AtomicReference<>();
        FlutterEcoProtocol protocol = new FlutterEcoProtocol();
        // A lower-case "get" is accepted, no headers are given, and the params arrive with z
        // before a; the query comes out sorted as a=b&z=1.
        protocol.request(server.url("/f").toString(), "get", null, "{\"z\":1,\"a\":\"b\"}", answer::set);
        assertEquals("/f?a=b&z=1", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertEquals("{\"ok\":1}", waitFor(answer));

        server.enqueue(new MockResponse().setResponseCode(404));
        AtomicReference<Object> failed = new AtomicReference<>();
        // A 404 answer does not throw: the callback gets JSON text with code 5002 and status
        // false.
        protocol.request(server.url("/f").toString(), "POST", null, "{}", failed::set);
        JSONObject error = new JSONObject((String) waitFor(failed));
        assertEquals(5002, error.getInt("code"));
        assertEquals(false, error.getBoolean("status"));
    }

    @Test
    public void flutterRequestSendsTheCallersHeaders() throws Exception {
        FlutterEcoProtocol protocol = new FlutterEcoProtocol();
        server.enqueue(new MockResponse().setBody("{}"));
        // Headers are given as JSON text; params and the callback are null. The header must be
        // sent for GET and for POST alike.
        protocol.request(server.url("/f").toString(), "GET", "{\"X-Shop\":\"a\"}", null, null);
        assertEquals("a", server.takeRequest(5, TimeUnit.SECONDS).getHeader("X-Shop"));

        server.enqueue(new MockResponse().setBody("{}"));
        protocol.request(server.url("/f").toString(), "POST", "{\"X-Shop\":\"b\"}", "{}", null);
        assertEquals("b", server.takeRequest(5, TimeUnit.SECONDS).getHeader("X-Shop"));
    }

    /**
     * Polls up to 500 rounds of draining the main looper and sleeping 10 ms; the assertion fails
     * with "no answer" if nothing was set by then.
     */
    private static Object waitFor(AtomicReference<?> ref) {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("no answer", ref.get() != null);
        return ref.get();
    }
}
