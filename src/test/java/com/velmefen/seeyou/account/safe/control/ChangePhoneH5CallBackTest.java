/*
 * Sends the "/account/changePhone" route in the URL form the web bridge builds, with the new phone
 * and session carried as one JSON string in a "data" parameter. It then checks that the phone
 * reaches both stores and that the new token replaces the old one.
 */
package com.velmefen.seeyou.account.safe.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.account.prefs.UserConfigStore;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.dilutions.utils.UrlBuilder;
import com.oblatia.framework.context.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account page's "phone changed" call, routed as the web bridge routes it. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneH5CallBackTest {

    @Test
    public void theNewPhoneAndSessionAreKept() {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        // A user with an old token must exist first, so the new token can be seen replacing it.
        AccountPrefs.getInstance(context).saveUser(42, "old-token");
        JSONObject data = new JSONObject();
        data.put("phone", "13800000000");
        // Sent as the number 86 and read back as the string "86".
        data.put("nation_code", 86);
        data.put("authentication_token", "new-token");
        data.put("refresh_token", "refresh");
        JSONObject params = new JSONObject();
        // The inner object is turned into text, so the route gets one string parameter to parse
        // rather than nested fields.
        params.put("data", data.toJSONString());

        assertTrue(DilutionRouter.getInstance().open(UrlBuilder.build("oblatia", "/account/changePhone", params)));

        assertEquals("13800000000", UserConfigStore.getInstance(context).getPhoneBinding());
        assertEquals("13800000000", AccountPrefs.getInstance(context).getPhoneNumber());
        assertEquals("86", AccountPrefs.getInstance(context).getNationCode());
        assertEquals("new-token", UserController.getInstance().getRealToken(context));
    }
}
