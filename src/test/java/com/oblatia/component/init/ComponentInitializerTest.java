/*
 * Tests, under Robolectric, what the app start leaves working for pages opened after it. An APM
 * record sent through a page's web bridge reaches the APM database. The font-size resolver scales
 * text for an activity it lists. The app's typefaces are set on inflated text views. Page tracking
 * keeps an exposure only for a whitelisted event name. The tests that change shared singletons
 * (the font size type, the whitelist) put them back in finally blocks. Asynchronous results are
 * awaited by polling idle(): up to 300 rounds of draining the main looper and sleeping 10 ms.
 */
package com.oblatia.component.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.oblatia.common.new_apm.db.ApmBean;
import com.oblatia.common.new_apm.db.ApmDatabaseManager;
import com.oblatia.framework.summer.IFramework;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.fontsize.FontSizeResolver;
import com.oblatia.framework.ui.fontsize.FontSizeType;
import com.oblatia.framework.ui.webview.WebViewJs;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.taking.doctor.EarlierTests;
import com.quavolix.wukong.analytics.entity.PageContext;
import com.quavolix.wukong.pagetrack.PageManager;
import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.ui.activity.user.NicknameActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.util.FontUtil;

/**
 * The components MyApp's start begins (ComponentInitializer), on pages opened after it: APM keeps a
 * page's records, large font applies to the pages its config names, the app's fonts go to the texts
 * of its pages, page tracking takes the exposures it is asked for (grey mode: GreyModeStartTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentInitializerTest {

    /**
     * Runs once, before the application of this class's first test is created, so that first start
     * is the one the call prepares for.
     */
    @BeforeClass
    public static void apmStartsWithTheFirstTestsApp() {
        EarlierTests.letTheNextStartBeginApm();
    }

    /**
     * Robolectric creates a new application for every test, so the call is repeated after each one
     * to prepare the start of the next.
     */
    @After
    public void apmStartsWithTheNextTestsApp() {
        EarlierTests.letTheNextStartBeginApm();
    }

    /**
     * Runs every task queued on the main looper, then sleeps 10 ms so work on other threads can
     * post its results; callers loop over this, so 300 rounds wait at least about 3 s.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    @Test
    public void aPagesApmRecordReachesTheApmStore() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The bridge message names path "/apm", and its params carry the body as a JSON string,
        // {"cost":12}, inside the JSON, hence the two levels of escaped quotes.
        new WebViewJs(page, new CustomWebView(page)).callURIBridge(
                "{\"path\":\"/apm\",\"params\":{\"type\":\"apm_h5_load\",\"body\":\"{\\\"cost\\\":12}\"}}");

        // Each round idles, then rescans every stored bean and keeps one whose path is
        // "apm_h5_load"; the loop ends at the first round that finds one or after 300 rounds.
        ApmBean record = null;
        for (int i = 0; i < 300 && record == null; i++) {
            idle();
            for (ApmBean bean : ApmDatabaseManager.getInstance(page).getDao().getAll()) {
                record = "apm_h5_load".equals(bean.path) ? bean : record;
            }
        }
        // attributes holds the body as JSON text, so the cost sent above, 12, must read back as
        // the same number.
        assertEquals(12, new JSONObject(record.attributes).getInt("cost"));
    }

    /** A page the large-font config names. */
    public static class LargeFontPage extends Activity {
    }

    @Test
    public void aLargeFontConfigMakesItsPageReportLargeText() {
        FontSizeResolver resolver = FontSizeResolver.getInstance();
        // Saved so the finally block restores the shared resolver's font size type for later
        // tests.
        FontSizeType before = resolver.getFontSizeType();
        Activity page = Robolectric.buildActivity(LargeFontPage.class).setup().get();
        // The page's class is registered and the framework's mode added before LARGE is set; the
        // checks then apply to this page.
        resolver.addIncludeClass(LargeFontPage.class.getName());
        resolver.addMode(ProtocolInterpreter.getDefault().create(IFramework.class).getMode());
        resolver.setFontSizeType(FontSizeType.LARGE);
        try {
            assertTrue(resolver.isLargeForActivity(page));
            // Worked number: under LARGE, a size of 14 for this page converts to 19, within 0.01.
            assertEquals(19, resolver.getConvertedTextSize(page, 14, false), 0.01);
        } finally {
            resolver.setFontSizeType(before);
        }
    }

    @Test
    public void aPagesTextGetsTheAppsRegularFontAndBoldTextItsMediumFont() throws Exception {
        FontUtil fonts = FontUtil.getInstance();
        Activity page = Robolectric.buildActivity(NicknameActivity.class).setup().get();
        // no page's own layout has bold text: an app layout that has, through the page's inflater
        View bold = page.getLayoutInflater().inflate(com.oblatia.ecobase.R.layout.eco_confirm_dialog, null);
        // Polls until FontUtil reports a medium typeface, for up to 300 idle rounds, before
        // comparing any text's typeface.
        for (int i = 0; i < 300 && fonts.getMediumTypeface() == null; i++) {
            idle();
        }
        assertNotNull(fonts.getRegularTypeface());
        // assertSame requires the very Typeface instance FontUtil holds, not an equal one, on the
        // notice text of the page's own layout.
        assertSame(fonts.getRegularTypeface(), ((TextView) page.findViewById(R.id.notice)).getTypeface());
        assertSame(fonts.getMediumTypeface(), ((TextView) bold.findViewById(com.oblatia.ecobase.R.id.tv_confirm_title)).getTypeface());
    }

    @Test
    public void aWhitelistedViewsExposureIsTrackedAndAnotherIsRefused() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        View banner = new View(page);
        View other = new View(page);
        PageContext bannerContext = PageContext.newBuilder().setActivity(page).setEventName("home_banner").build();
        PageContext otherContext = PageContext.newBuilder().setActivity(page).setEventName("home_other").build();
        // Only "home_banner" is whitelisted, and it is removed in finally, so the shared whitelist
        // does not keep it for later tests.
        PageManager.addToWhiteList("home_banner");
        try {
            PageManager.trackExposure(banner, bannerContext);
            PageManager.trackExposure(other, otherContext);
        } finally {
            PageManager.removeFromWhiteList("home_banner");
        }
        // The whitelisted view gets an entity, while the view whose event name is not on the list
        // gets none.
        assertNotNull(PageManager.findViewEntity(banner, bannerContext));
        assertNull(PageManager.findViewEntity(other, otherContext));
    }
}
