/*
 * Gives SafeVerifyManager two successful HTTP results for the same held login. A plain code 0
 * reply must not be claimed. A reply carrying the code 11000111 must be claimed and answered by
 * starting WebViewActivity. The held BaseTask completes only when the page's
 * "/account/DNAVerify/login" route arrives, and it gets that route's data string unchanged.
 */
package com.velmefen.seeyou.account.safe.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.velmefen.seeyou.account.safe.bean.SafeRequestParams;
import com.velmefen.seeyou.account.task.BaseTask;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.dilutions.utils.UrlBuilder;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.sdk.common.http.HttpResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * A login the server holds for a DNA check: the check page opens with the login's account, and the
 * page's "/account/DNAVerify/login" call finishes the held login.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeVerifyManagerTest {

    /**
     * The HTTP call is always a success here, so the two cases differ only in the body's code.
     */
    private static HttpResult reply(String body) {
        HttpResult<String> result = new HttpResult<>();
        result.setSuccess(true);
        result.setResult(body);
        return result;
    }

    @Test
    public void aHeldLoginFinishesWhenThePageSaysTheCheckPassed() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // Collects the data passed to each completion of the held login.
        final List<String> completed = new ArrayList<>();
        BaseTask login = new BaseTask() {
            @Override
            public void onComplete(String data) {
                completed.add(data);
            }
        };
        SafeRequestParams params = new SafeRequestParams("13800000000", "phone", login);
        SafeVerifyManager manager = SafeVerifyManager.getInstance();

        // Code 0 is not claimed. Because the page read below must be WebViewActivity, this call
        // also starts no activity of its own.
        assertFalse(manager.handleVerifyResponse(app, params, reply("{\"code\":0,\"data\":{}}")));
        assertTrue(manager.handleVerifyResponse(app, params, reply("{\"code\":11000111,\"message\":\"dna\"}")));
        Intent page = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The check page being open does not yet complete the login.
        assertTrue(completed.isEmpty());

        JSONObject data = new JSONObject();
        data.put("data", "{\"authentication_token\":\"t\"}");
        // The page's answer: the route carries the inner JSON as a string under "data", and the
        // task must receive exactly that string.
        assertTrue(DilutionRouter.getInstance().open(UrlBuilder.build("oblatia", "/account/DNAVerify/login", data)));
        assertEquals(1, completed.size());
        assertEquals("{\"authentication_token\":\"t\"}", completed.get(0));
    }
}
