/*
 * Prepares a signed-in user, doctor info, one stored message and an open screen, then opens the
 * "/account/logout" route once through the router. It then checks that each of those is undone and
 * that the start screen was started.
 */
package com.velmefen.seeyou.account.safe.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.taking.doctor.MainActivity;
import com.oblatia.taking.doctor.cert.DoctorInfoStore;
import com.oblatia.taking.doctor.message.db.MessageDBManager;
import com.oblatia.taking.doctor.message.db.MessageDO;
import com.oblatia.taking.doctor.message.db.MessageDatabase;
import com.oblatia.taking.doctor.privancy.CheckPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * "/account/logout" from a web page: the app's start registers its own handler for it (AccountInit),
 * which the router asks before the route table's UnregisterCallback: the doctor is signed out, the
 * open screens close, the doctor's data and stored messages are cleared and the start screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLogoutRouteTest {

    @Test
    public void theStartsHandlerLogsOutAndOpensTheStartScreen() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // Saving user 42 makes isLogin true. The message below uses the same id, so the query
        // after logout looks at this user's data.
        AccountPrefs.getInstance(app).saveUser(42, "user-token");
        assertTrue(UserController.getInstance().isLogin(app));
        DoctorInfoStore.getInstance().setDoctorInfo("{\"clientId\":\"c1\"}");
        MessageDO message = new MessageDO();
        message.setUserId(42);
        message.setType(5);
        message.setSn("s1");
        // The query after logout selects by user 42 and type 5, the values set above; the payload
        // is only carried along.
        message.setOriginalData("e30=");
        MessageDatabase.getInstance().insert(message);
        // A screen kept open so the closing of open screens can be seen through isFinishing.
        Activity open = Robolectric.buildActivity(CheckPermissionActivity.class).setup().get();

        // The route must be accepted; every effect checked below follows from this one call.
        assertTrue(DilutionRouter.getInstance().open("oblatia:///account/logout"));

        assertFalse(UserController.getInstance().isLogin(app));
        assertTrue(open.isFinishing());
        // An empty client id shows that the doctor info set above is gone.
        assertEquals("", DoctorInfoStore.getInstance().getClientId());
        assertEquals(0, MessageDBManager.getInstance().queryMessages(42, 5).size());
        // Read from the application's record of started activities, so this is the first start
        // recorded and not yet read, which must be MainActivity.
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }
}
