/*
 * Opens the "/qiyu/chat" route twice through the router. The first open shows a notice dialog and
 * sets the "showDialogBeforeQiyu" preference. With that preference set, the second open shows no
 * new dialog, so the latest dialog is still the dismissed first one.
 */
package com.velmefen.seeyou.qiyu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.dilutions.utils.UrlBuilder;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.preferences.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The web pages' customer-service call: a notice first, once, then the chat. */
@RunWith(RobolectricTestRunner.class)
public class QiyuProtocolTest {

    @Test
    public void theNoticeIsShownOnlyBeforeTheFirstChat() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        ActivityStackManager.getInstance().init(app);
        // An activity is started, with the stack manager tracking it, before any route is opened.
        Robolectric.buildActivity(Activity.class).setup();
        JSONObject params = new JSONObject();
        params.put("title", "客服");
        String uri = UrlBuilder.build("oblatia", "/qiyu/chat", params);

        assertTrue(DilutionRouter.getInstance().open(uri));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull(notice);
        assertTrue(notice.isShowing());
        assertTrue(PreferenceUtils.getBoolean(app, "showDialogBeforeQiyu", false));

        notice.dismiss();
        assertTrue(DilutionRouter.getInstance().open(uri));
        // The same instance and not showing: the second open made no new dialog.
        assertSame(notice, ShadowDialog.getLatestDialog());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
