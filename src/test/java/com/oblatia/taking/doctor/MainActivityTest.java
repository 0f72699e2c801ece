/*
 * Three Robolectric tests drive MainActivity through its launch branches. Each test first sets the
 * process-wide state the launch reads: the app context holder, whether first-start consent was
 * accepted, and whether an account is signed in. Started screens are read back with
 * getNextStartedActivity, and each call consumes one recorded start, so assertions follow the
 * order in which screens were started. The consent test builds the dialog it was sent to and
 * clicks accept. The link test advances the main looper's clock, and the H5 test seeds the stored
 * config list.
 */
package com.oblatia.taking.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.configlist.ConfigListService;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewFragment;
import com.oblatia.taking.doctor.privancy.CheckPermissionActivity;
import com.oblatia.taking.doctor.privancy.PrivacyPolicyDialogActivity;
import com.oblatia.taking.doctor.privancy.UserPrivacyPolicyController;
import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The launch screen: privacy consent first, then login, or the configured H5 home for a signed-in
 * doctor; a link it is opened with (or handed later) goes through the router.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The Application Robolectric made from the manifest for this test; each test hands it to
     * AppContextHolder.init before building any screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aFirstStartAsksForConsentThenOpensLogin() {
        AppContextHolder.init(app);
        // False means consent is still pending, so the launch has to start the privacy dialog
        // first; the logout makes sure no account left by another test steers it to the home
        // branch.
        UserPrivacyPolicyController.getInstance().setAcceptedFirstStart(false);
        UserController.getInstance().logout(app);

        // setup() runs create, start and resume, so whatever the launch starts on its own is
        // already recorded when the next line reads it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyPolicyDialogActivity.class.getName(), dialog.getComponent().getClassName());

        // The dialog is built from the very intent MainActivity started, so it sees the same
        // extras; clicking accept is what should record agreement and lead on to login.
        PrivacyPolicyDialogActivity consent = Robolectric.buildActivity(PrivacyPolicyDialogActivity.class, dialog).setup().get();
        consent.findViewById(R.id.tv_accept).performClick();

        assertTrue(UserPrivacyPolicyController.getInstance().isAgreed());
        // After acceptance the next recorded start is login, whose static login config must ask
        // for binding.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(LoginActivity.getLoginConfig().isNeedBind);
    }

    @Test
    public void aSignedInDoctorGoesToTheConfiguredH5Home() throws Exception {
        AppContextHolder.init(app);
        // True skips the consent branch, and saveUser(42, "user-token") signs an account in, so
        // the launch takes the home branch.
        UserPrivacyPolicyController.getInstance().setAcceptedFirstStart(true);
        AccountPrefs.getInstance(app).saveUser(42, "user-token");
        // the config list as the config server last gave it (ConfigListService keeps an earlier test's store)
        Field manager = ConfigListService.class.getDeclaredField("manager");
        manager.setAccessible(true);
        // A null static field drops the held store, so the next read has to start from the
        // preferences written below.
        manager.set(null, null);
        // The H5 home address sits under data, confList, taking_server, list, h5url; commit()
        // writes synchronously, so the value is stored before MainActivity is built.
        app.getSharedPreferences("config_new_list", Context.MODE_PRIVATE).edit().putString("config_new_list_data",
                "{\"data\":{\"confList\":{\"taking_server\":{\"list\":{\"h5url\":\"https://h5.example/home\"}}}}}").commit();

        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

            Intent home = shadowOf(main).getNextStartedActivity();
            // The home is a WebViewActivity carrying the configured address under
            // WebViewFragment.URL, and the launch screen finishes itself.
            assertEquals(WebViewActivity.class.getName(), home.getComponent().getClassName());
            assertEquals("https://h5.example/home", home.getStringExtra(WebViewFragment.URL));
            assertTrue(main.isFinishing());
        } finally {
            // the account store outlives this test's application: later tests start signed out
            UserController.getInstance().logout(app);
        }
    }

    @Test
    public void aLinkOpensItsPageThroughTheRouterASecondWhileOpenToo() {
        AppContextHolder.init(app);
        UserPrivacyPolicyController.getInstance().setAcceptedFirstStart(true);
        UserController.getInstance().logout(app);

        // An ACTION_VIEW intent with an app link; with no account signed in, login is still
        // started first.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("oblatia:///my/privacy/setting"))).setup();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // the link is routed a second after the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The /my/privacy/setting route opens CheckPermissionActivity.
        assertEquals(CheckPermissionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // newIntent hands a second link to the MainActivity already running; no looper idling
        // follows, so this one is expected to be routed at once, to the privacy policy dialog.
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("oblatia:///user/privacy/policy")));
        assertEquals(PrivacyPolicyDialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
