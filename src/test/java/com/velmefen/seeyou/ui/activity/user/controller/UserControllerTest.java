/*
 * Checks how UserController and the framework's UserManager report the current user as
 * AccountPrefs changes. The sequence is a device user only, then a real login on top of it, then a
 * logout. It logs out first so that users saved by earlier tests don't leak in.
 */
package com.velmefen.seeyou.ui.activity.user.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.ui.account.state.check.LoginStateChecker;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.context.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account's user as the app and the framework's requests see it. */
@RunWith(RobolectricTestRunner.class)
public class UserControllerTest {

    @Test
    public void aSavedLoginIsTheUserUntilLogoutGivesTheDeviceUserBack() {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        AccountPrefs prefs = AccountPrefs.getInstance(context);
        UserController controller = UserController.getInstance();
        controller.logout(context);

        // A virtual user alone isn't a login, yet its id 7 and its token are the ones reported.
        prefs.saveVirtualUser(7, "device-token");
        assertFalse(controller.isLogin(context));
        assertEquals(7, controller.getUserId(context));
        assertEquals("device-token", UserManager.getInstance().getToken());

        // Saving a real user makes both the controller and LoginStateChecker see a login, and
        // UserManager switches to the real id and token.
        prefs.saveUser(42, "user-token");
        assertTrue(controller.isLogin(context));
        assertTrue(LoginStateChecker.getInstance().isValid(context));
        assertEquals(42L, UserManager.getInstance().getUserId());
        assertEquals("user-token", UserManager.getInstance().getToken());
        // The device token stays available on its own while the real login is active.
        assertEquals("device-token", UserManager.getInstance().getVirtualToken());

        controller.logout(context);
        assertFalse(controller.isLogin(context));
        assertFalse(LoginStateChecker.getInstance().isValid(context));
        // After logout, the device user's id and token are reported again, so logout keeps the
        // virtual user.
        assertEquals(7, controller.getUserId(context));
        assertEquals("device-token", UserManager.getInstance().getToken());
    }
}
