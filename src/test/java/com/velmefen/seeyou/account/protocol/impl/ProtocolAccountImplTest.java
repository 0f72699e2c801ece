/*
 * Drives the bridge route "/user/getbindinfo" through a real WebViewJs on a Robolectric activity,
 * and reads the reply from the JavaScript the bridge evaluates on the web view. The same query
 * runs twice: first with no user, then after a user token and a WeChat token are saved, so both
 * reply flags must flip from false to true. Teardown logs out and destroys the activity, so later
 * tests start with no user and no live screen.
 */
package com.velmefen.seeyou.account.protocol.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.ui.webview.WebViewJs;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A web page asks "/user/getbindinfo" through the bridge and gets the account's login and WeChat binding. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolAccountImplTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built inside the test and torn down in tearDown; still null if the test failed before
     * building it.
     */
    private ActivityController<Activity> page;

    @After
    public void tearDown() {
        // Logs out so the saved user and token do not carry into other tests that share the
        // application.
        UserController.getInstance().logout(app);
        if (page != null) {
            page.pause().stop().destroy();
        }
    }

    /**
     * Sends one bridge request and waits for the answer. The answer arrives as evaluated
     * JavaScript, so the loop sleeps 10 ms and idles the main looper up to 200 times, about two
     * seconds, until the shadow web view records a script. If none comes, js stays null and the
     * substring call throws.
     */
    private JSONObject askBindInfo() throws Exception {
        Activity activity = page.get();
        // A new web view for each call, set as the content view so it is attached to the activity.
        CustomWebView webView = new CustomWebView(activity);
        activity.setContentView(webView);
        new WebViewJs(activity, webView).callURIBridge("{\"path\":\"/user/getbindinfo\",\"params\":{}}");
        String js = null;
        for (int i = 0; i < 200 && js == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            js = shadowOf((WebView) webView.getView()).getLastEvaluatedJavascript();
        }
        // The reply sits between "var result=" and ";if(window.OblaTiaJSBridge)". Adding 11, the
        // length of "var result=", starts the cut just after the equals sign, and the flags are
        // read from the JSON's "data" object.
        JSONObject message = new JSONObject(js.substring(js.indexOf("var result=") + 11, js.indexOf(";if(window.OblaTiaJSBridge)")));
        return message.getJSONObject("data");
    }

    @Test
    public void thePageLearnsWhetherTheUserIsLoggedInAndHasWeChatBound() throws Exception {
        AppContextHolder.init(app);
        ActivityStackManager.getInstance().init(app);
        // Logged out before the first query so a user left by an earlier test cannot make isLogin
        // true.
        UserController.getInstance().logout(app);
        page = Robolectric.buildActivity(Activity.class).setup();
        JSONObject before = askBindInfo();
        assertFalse(before.getBoolean("isLogin"));
        assertFalse(before.getBoolean("isBindWeChat"));

        AccountPrefs.getInstance(app).saveUser(8, "user-token");
        // Saving this token is what the second reply must report as the WeChat binding.
        new Token(2, "wx-8", "wx-token", "微信八", "7200").save(app);
        JSONObject after = askBindInfo();
        assertTrue(after.getBoolean("isLogin"));
        assertTrue(after.getBoolean("isBindWeChat"));
    }
}
