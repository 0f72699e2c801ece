package com.velmefen.seeyou.account.sso;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.oblatia.account.cmccsso.CmccController;
import com.oblatia.framework.context.AppContextHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** One-key login through the carriers' sign-in service, which declines here. */
@RunWith(RobolectricTestRunner.class)
public class CmccSsoManagerTest {

    @Test
    public void aDeclinedOneKeyLoginFailsAndIsReported() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        final List<String> outcome = new ArrayList<>();
        CmccController.getInstance().setSsoResultListener(new CmccController.SsoResultListener() {
            @Override
            public void onResult(CmccController.SSOType type, JSONObject json, long time) {
                outcome.add(type + ":" + json.optString("resultCode"));
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CmccSsoManager.getInstance().loginWithCallback(activity, new CmccSsoManager.LoginCallback() {
            @Override
            public void onSuccess() {
                outcome.add("success");
            }

            @Override
            public void onFail() {
                outcome.add("fail");
            }
        });
        CmccController.getInstance().setSsoResultListener(null);

        assertEquals("[AUTH:-1, fail]", outcome.toString());
    }
}
