/*
 * Checks the web bridge in both directions on a CustomWebView inside a Robolectric activity. A
 * JSON call from the page is routed to a handler, and the handler's answer is evaluated back into
 * the page. Events go both to the page and to a registered listener. Answers with no page to
 * evaluate into go to callbacks registered by id. Messages are read back by parsing the last
 * script the shadow WebView evaluated, so each assertion sees only the most recent message.
 */
package com.oblatia.framework.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.webkit.WebView;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The H5 bridge: a page's call reaches its route handler, and the answer reaches the page. */
@RunWith(RobolectricTestRunner.class)
public class OblaTiaJSBridgeUtilTest {
    /**
     * A fresh activity and web view are built for each test in setUp.
     */
    private Activity activity;
    private CustomWebView webView;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The application context is registered before the activity and web view are built.
        AppContextHolder.init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new CustomWebView(activity);
    }

    /** The message the page's bridge object was last handed. */
    private JSONObject lastMessage() throws Exception {
        // Robolectric's WebView shadow keeps the last string passed to evaluateJavascript, and the
        // bridge message is expected to be embedded in it as a JSON literal.
        String js = shadowOf((WebView) webView.getView()).getLastEvaluatedJavascript();
        // Cuts out the text between the var result= assignment and the following
        // window.OblaTiaJSBridge check. For var result={"a":1};if(window.OblaTiaJSBridge)... this
        // yields {"a":1}. If the closing marker is absent, the end index is -1 and substring
        // throws.
        String json = js.substring(js.indexOf("var result=") + "var result=".length(), js.indexOf(";if(window.OblaTiaJSBridge)"));
        return new JSONObject(json);
    }

    @Test
    public void aPageCallRunsItsRouteAndTheAnswerGoesBackToThatPage() throws Exception {
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(true);

        // The call has the shape a page sends: a path naming the route and a params object.
        new WebViewJs(activity, webView).callURIBridge("{\"path\":\"floatphone/isSpeakerphoneOn\",\"params\":{}}");
        // Idling the main looper runs anything posted there, so the answer has been evaluated into
        // the page before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject message = lastMessage();
        assertEquals("callback", message.getString("type"));
        assertEquals("floatphone/isSpeakerphoneOn", message.getString("methodName"));
        // Speakerphone was switched on just above, and the test expects that state to come back as
        // status 1.
        assertEquals(1, message.getJSONObject("data").getInt("status"));
    }

    @Test
    public void eventsReachThePageAndTheEventListener_answersWithoutAPageGoToTheWaitingReactPage() throws Exception {
        List<String> heard = new ArrayList<>();
        // getInstance hands out a shared object, so the recording listener set here would outlive
        // the test unless it is reset at the end.
        OblaTiaJSBridgeUtil bridge = OblaTiaJSBridgeUtil.getInstance();
        bridge.setDispatchEventListener(new OblaTiaJSBridgeUtil.DispatchEventListener() {
            @Override
            public void dispatchEvent(String moduleName, String eventName, String param) {
                heard.add(moduleName + "|" + eventName + "|" + param);
            }
        });
        // One dispatch is expected to reach both the page script and the listener. The listener
        // gets the part of the path before the slash, keyboard, as its module name.
        bridge.dispatchEvent(webView, "keyboard/onChanged", new JSONObject().put("height", 300));
        JSONObject message = lastMessage();
        assertEquals("event", message.getString("type"));
        assertEquals("keyboard/onChanged", message.getString("eventName"));
        assertEquals(300, message.getJSONObject("data").getInt("height"));
        assertEquals("keyboard|keyboard/onChanged|{\"height\":300}", heard.get(0));

        List<Object> answers = new ArrayList<>();
        // Id 7 is unregistered between the two waits, so only the answer carrying userid 1 is
        // expected to reach the list.
        bridge.registerCallBack(7, answers::add);
        // With a null web view there is no page to evaluate into, and the answer is expected to go
        // to the callback registered under id 7.
        bridge.dispatchWait(null, "/userInfo/get", "{\"userid\":1}");
        bridge.unRegisterCallBackRN(7);
        bridge.dispatchWait(null, "/userInfo/get", "{\"userid\":2}");
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).toString().contains("\"userid\":1"));
        // Puts a plain listener back on the shared instance so the recording one does not leak
        // into later tests.
        bridge.setDispatchEventListener(new OblaTiaJSBridgeUtil.DispatchEventListener());
    }
}
