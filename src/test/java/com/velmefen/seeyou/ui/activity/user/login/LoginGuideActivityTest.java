/*
 * Builds LoginGuideActivity with the account store emptied and taps the one-key login. It then
 * polls until the button is enabled again and checks that no user was logged in. Tapping "more"
 * must start LoginActivity with flags set on its static loginConfig, which is cleared at the end
 * because it outlives the test.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.oblatia.framework.context.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The one-key login guide: a carrier login that fails leaves the button usable, "more" opens the other logins. */
@RunWith(RobolectricTestRunner.class)
public class LoginGuideActivityTest {

    @Test
    public void aDeclinedOneKeyLoginLetsTheUserRetryOrPickAnotherLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // no user signed in: the account store kept by its singleton is emptied
        AccountPrefs.getInstance(app).clear();
        LoginGuideActivity guide = Robolectric.buildActivity(LoginGuideActivity.class,
                new Intent(app, LoginGuideActivity.class)).setup().get();
        View login = guide.findViewById(R.id.login_btn);
        login.performClick();
        // Stops after 100 rounds of idling plus a 20 ms sleep. If the button is still disabled by
        // then, the assertion below fails.
        for (int i = 0; i < 100 && !login.isEnabled(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(login.isEnabled());
        assertFalse(UserController.getInstance().isLogin(app));

        guide.findViewById(R.id.more).performClick();
        // The Intent is read from the guide activity's shadow, since the guide starts the next
        // screen itself.
        Intent started = Shadows.shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // loginConfig is static on LoginActivity and set by the guide before starting it.
        // clearLoginConfig below keeps these flags from leaking into later tests.
        assertTrue(LoginActivity.loginConfig.isFromThirdLogin);
        assertTrue(LoginActivity.loginConfig.isFromSms);
        guide.finish();
        LoginActivity.clearLoginConfig();
    }
}
