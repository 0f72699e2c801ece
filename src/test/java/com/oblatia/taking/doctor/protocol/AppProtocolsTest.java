/*
 * Checks that protocol interfaces declared by the framework, the UI module and the App2QiyuStub
 * module resolve through ProtocolInterpreter to the app's own implementations. These must answer
 * with the saved account and the current consent flag. The test saves a user, reads the id and
 * token back through each protocol, and then toggles consent to see IUI follow it. The finally
 * block logs out and restores the previous consent value, because both are kept on shared
 * singletons.
 */
package com.oblatia.taking.doctor.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.summer.IFramework;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.protocol.IUI;
import com.oblatia.taking.doctor.privancy.UserPrivacyPolicyController;
import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.qiyu.protocol.App2QiyuStub;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The modules' protocols reach the app's @Protocol implementations through the summer registry:
 * the framework's ids and tokens, the UI's privacy flag, and the customer-service module's user id.
 */
@RunWith(RobolectricTestRunner.class)
public class AppProtocolsTest {

    @Test
    public void theModulesProtocolsAnswerWithTheAppsAccountAndConsent() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // The user id 42 comes back as a long from IFramework and as an int from App2QiyuStub; the
        // token comes back unchanged.
        AccountPrefs.getInstance(app).saveUser(42, "user-token");
        // The current consent is saved so that the finally block can put it back after the toggles
        // below.
        boolean consent = UserPrivacyPolicyController.getInstance().isAcceptedFirstStart();
        try {
            ProtocolInterpreter interpreter = ProtocolInterpreter.getDefault();
            IFramework framework = interpreter.create(IFramework.class);
            assertEquals(42L, framework.getRealUserId());
            assertEquals("user-token", framework.getRealToken());
            assertEquals(42, interpreter.create(App2QiyuStub.class).getUserId());

            UserPrivacyPolicyController.getInstance().setAcceptedFirstStart(false);
            // A new proxy is created after each change of the flag, and each one must report the
            // value set just before.
            assertFalse(interpreter.create(IUI.class).isAcceptedPrivancy());
            UserPrivacyPolicyController.getInstance().setAcceptedFirstStart(true);
            assertTrue(interpreter.create(IUI.class).isAcceptedPrivancy());
            // With consent accepted, App2QiyuStub's first-start agreement check answers true as
            // well.
            assertTrue(interpreter.create(App2QiyuStub.class).isAgreedFirstPP(app));
        } finally {
            // Logging out removes the user saved above.
            UserController.getInstance().logout(app);
            UserPrivacyPolicyController.getInstance().setAcceptedFirstStart(consent);
        }
    }
}
