/*
 * Checks SocialService.doAuthVerify for SINA in a Robolectric app that has no app key for it,
 * where the listener must see a start followed straight away by an error. The listener appends
 * each callback to a list. The assertions run right after the call returns, without idling any
 * looper, so both callbacks must arrive synchronously on the test thread.
 */
package com.oblatia.framework.share;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.context.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Third-party sign-in through SocialService: a platform that cannot sign in here fails at once. */
@RunWith(RobolectricTestRunner.class)
public class SocialServiceTest {

    @Test
    public void signInToAPlatformWithoutAppKeyStartsAndFails() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        FrameworkApplication.setApplication(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> steps = new ArrayList<>();

        SocialService.getInstance().doAuthVerify(activity, ShareType.SINA, new AuthListener() {
            @Override
            public void onStart(ShareType type) {
                steps.add("start:" + type);
            }

            @Override
            public void onComplete(Bundle bundle, ShareType type) {
                steps.add("complete");
            }

            @Override
            public void onCancel(ShareType type) {
                steps.add("cancel");
            }

            @Override
            public void onError(AuthException exception, ShareType type) {
                steps.add("error:" + type + ":" + exception.getMessage());
            }
        });

        assertEquals("start:SINA", steps.get(0));
        // The error text is compared exactly, with the platform taken from ShareType's name.
        assertEquals("error:SINA:暂不能使用该平台帐号", steps.get(1));
        // Exactly two steps: neither complete nor cancel may follow the error.
        assertEquals(2, steps.size());
    }
}
