/*
 * Checks the relay from CountryCallbackActivity to CountryHandler. The handler, taken from
 * ShareSdkManager with true as getHandler's second argument, authorizes with a recording listener,
 * which first hears an error because no identity auth app is installed. The activity is then
 * started with the is_from_authorize extra and given a new intent carrying a result code. After
 * the main looper idles, the same listener must hear completion and the activity must be
 * finishing, so the handler must still hold that listener when the relay runs.
 */
package com.oblatia.framework.share.sdk.country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareListener;
import com.oblatia.framework.share.sdk.ShareSdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The identity auth relay: the auth app's answer reaches the listener of the latest authorize. */
@RunWith(RobolectricTestRunner.class)
public class CountryCallbackActivityTest {

    @Test
    public void relaysTheAuthAnswerToTheAuthorizeListenerAndCloses() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        FrameworkApplication.setApplication(RuntimeEnvironment.getApplication());
        final List<String> heard = new ArrayList<>();
        CountryHandler handler = (CountryHandler) ShareSdkManager.getInstance(RuntimeEnvironment.getApplication())
                .getHandler(SHARE_MEDIA.COUNTRY, true);
        handler.authorize(new ShareListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Records the result code and only the length of bizSeq, whose value is not fixed.
                // String.valueOf turns a missing value into "null", length 4, so a missing bizSeq
                // fails the check against 32.
                heard.add("complete:" + data.get("resultCode") + ":" + String.valueOf(data.get("bizSeq")).length());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                heard.add("cancel");
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                heard.add("error:" + t.getMessage());
            }
        });
        // No identity auth app here: authorize itself fails, but the listener stays for the relay.
        assertEquals("error:您的国家网络身份认证app版本过低或没安装", heard.get(0));

        Intent start = new Intent(RuntimeEnvironment.getApplication(), CountryCallbackActivity.class)
                .putExtra("is_from_authorize", true);
        ActivityController<CountryCallbackActivity> relay = Robolectric.buildActivity(CountryCallbackActivity.class, start).setup();
        // The answer arrives through onNewIntent on the already created activity, not through the
        // starting intent, so the relay must read the new intent.
        relay.newIntent(new Intent().putExtra("resultCode", "C0000000"));
        shadowOf(Looper.getMainLooper()).idle();

        // Index 1: the authorize error stays first, and completion must follow it with the code
        // unchanged.
        assertEquals("complete:C0000000:32", heard.get(1));
        assertTrue(relay.get().isFinishing());
    }
}
