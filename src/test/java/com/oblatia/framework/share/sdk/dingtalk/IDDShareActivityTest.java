/*
 * Checks that the DingTalk share handler keeps the listener of its latest share, and that
 * IDDShareActivity hands DingTalk's answer to that listener and then finishes. The handler comes
 * from the ShareSdkManager singleton and is called first, so it holds the listener. Only then is
 * the activity built and given a response. The order matters because the activity can only reach a
 * listener that a share has already left behind.
 */
package com.oblatia.framework.share.sdk.dingtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.share.sdk.AuthListener;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.ShareSdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The DingTalk relay: DingTalk's answer goes to the listener of the latest share. */
@RunWith(RobolectricTestRunner.class)
public class IDDShareActivityTest {

    @Test
    public void relaysDingTalksAnswerToTheShareListenerAndCloses() {
        // Both framework holders get the Robolectric application before the share manager is first
        // asked for a handler.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        FrameworkApplication.setApplication(RuntimeEnvironment.getApplication());
        final List<String> heard = new ArrayList<>();
        QuavolixDingTalkHandler handler = (QuavolixDingTalkHandler) ShareSdkManager
                .getInstance(RuntimeEnvironment.getApplication()).getHandler(SHARE_MEDIA.DINGTALK, true);
        handler.share(new ShareContent(), new AuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform) {
                heard.add("done");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                heard.add("cancel");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                heard.add("error:" + t.getMessage());
            }
        });
        // Under Robolectric no DingTalk app is present, so the share first reports an error with
        // the install message. The listener is still kept, which is why the relay's answer shows
        // up as the second entry.
        assertEquals("error:请先安装钉钉", heard.get(0));

        IDDShareActivity relay = Robolectric.buildActivity(IDDShareActivity.class).setup().get();
        // The response's getType returns 1. With that value the test expects the relay to call
        // onComplete on the listener kept above.
        relay.onResp(new BaseResp() {
            @Override
            public int getType() {
                return 1;
            }
        });

        // Index 1, because index 0 already holds the error from the share itself. The relay must
        // also finish itself after relaying.
        assertEquals("done", heard.get(1));
        assertTrue(relay.isFinishing());
    }
}
