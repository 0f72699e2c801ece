/*
 * Checks ProtocolInterpreter, which hands out objects for protocol interfaces. For an interface
 * whose @ProtocolShadow key has no implementation, create returns the same object on every call,
 * and that object answers Java's default values. IStat answers through its bound implementation.
 * RnProtocol's jumpRn starts ReactActivity through DilutionRouter from the attached Activity. The
 * account store is cleared first, so user lookups answer as on a device with no user.
 */
package com.oblatia.framework.summer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.oblatia.common.apm.g.SessionManager;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.protocol.RnProtocol;
import com.quavolix.android.react.ReactManager;
import com.quavolix.android.react.ui.ReactActivity;
import com.velmefen.seeyou.account.prefs.AccountPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Binding a protocol interface: one whose implementation is not in the app answers with defaults,
 * a bound one through its implementation (the React Native module's by its method table).
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolInterpreterTest {
    /** A protocol whose key no module of the app implements. */
    @ProtocolShadow("NoSuchKey")
    public interface Unimplemented {
        /**
         * One method per kind of return value (int, long, boolean and a reference), so each
         * default is checked: 0, 0L, false and null.
         */
        int getThemeId();

        long getRealUserId();

        boolean isNightMode();

        String getRealToken();
    }

    @Test
    public void missingImplementationAnswersDefaults() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // no user on the device yet: the account store kept by its singleton is emptied
        AccountPrefs.getInstance(RuntimeEnvironment.getApplication()).clear();
        ProtocolInterpreter interpreter = ProtocolInterpreter.getDefault();
        Unimplemented framework = interpreter.create(Unimplemented.class);
        // A second create for the same interface returns the identical object.
        assertSame(framework, interpreter.create(Unimplemented.class));
        assertEquals(0, framework.getThemeId());
        assertEquals(0L, framework.getRealUserId());
        assertFalse(framework.isNightMode());
        assertNull(framework.getRealToken());
        // a bound protocol answers through its implementation (IStatImpl)
        assertEquals(SessionManager.getInstance().getSessionId(), interpreter.create(IStat.class).getSessionId());

        // With the account store emptied, UserManager also reports user id 0.
        assertEquals(0L, UserManager.getInstance().getUserId());
        // A method name with no registered implementation gives null rather than an exception.
        assertNull(interpreter.getImplMethod("com.oblatia.framework.summer.data.method.NoSuchKey"));
    }

    @Test
    public void theReactNativeProtocolOpensTheReactPage() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // The React manager, the router with its uiInterpreter.conf table and an attached started
        // Activity are set up before jumpRn, because the React page is started from the attached
        // Activity.
        ReactManager.init(RuntimeEnvironment.getApplication());
        DilutionRouter.init(RuntimeEnvironment.getApplication(), Collections.singletonList("uiInterpreter.conf"), false, null);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        DilutionRouter.getInstance().attachActivity(page);

        // moduleName from the JSON params reappears as the intent extra of the same name.
        ProtocolInterpreter.getDefault().create(RnProtocol.class).jumpRn("clinic", new JSONObject().put("moduleName", "Clinic"));

        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(ReactActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Clinic", started.getStringExtra("moduleName"));
    }
}
