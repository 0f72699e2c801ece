/*
 * Checks TranscultShareActivity, the screen opened with a WebViewDO under the share_data extra
 * when a web page asks to share. setUp registers a callback under id 1 on the bridge singleton to
 * collect each answer sent back to the page. tearDown removes it so later tests hear nothing. A
 * test first sets the disableShareOpt config, then opens the page and idles the main looper. It
 * then checks the started SMS intent, the sheet or the clipboard, and finally the answers the page
 * received.
 */
package com.oblatia.framework.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.webview.WebViewDO;
import com.oblatia.taking.doctor.config.ConfigManager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The web page's share: /share/do opens the share page, which answers the page with the result. */
@RunWith(RobolectricTestRunner.class)
public class TranscultShareActivityTest {
    /**
     * Each answer carries a type and a success flag, and the tests compare them in their printed
     * JSON form.
     */
    private final List<Object> answers = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        FrameworkApplication.setApplication(app);
        // Registered before any page opens, because the page already answers while it is being set
        // up.
        OblaTiaJSBridgeUtil.getInstance().registerCallBack(1, answers::add);
    }

    @After
    public void tearDown() {
        // The bridge singleton outlives the test, so the id 1 callback is removed after each test.
        OblaTiaJSBridgeUtil.getInstance().unRegisterCallBackRN(1);
        OblaTiaJSBridgeUtil.getInstance().unRegisterCallBack(1);
    }

    /** This app is no "series" app: the page stays for the share only with the door disableShareOpt open. */
    private void keepPageOpen(boolean open) {
        // Imports a one-entry JSON config list whose status is the flag's value. Tests call it
        // before open, so the page sees the value when it starts.
        ConfigManager2.getInstance().importConfigs(app, "[{\"type\":\"disableShareOpt\",\"status\":" + open + "}]");
    }

    private TranscultShareActivity open(WebViewDO data) {
        Intent intent = new Intent(app, TranscultShareActivity.class).putExtra("share_data", data);
        TranscultShareActivity page = Robolectric.buildActivity(TranscultShareActivity.class, intent).setup().get();
        // Idling runs the work the page posted while starting, so the share, the sheet or the
        // answer is in place when open returns.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static WebViewDO pageData(String type) {
        WebViewDO data = new WebViewDO();
        data.setType(type);
        data.setTitle("Title");
        // With the content "Text " (trailing space), the asserted SMS body is exactly the content
        // followed by the URL.
        data.setContent("Text ");
        data.setUrl("https://example.org/page");
        return data;
    }

    @Test
    public void smsShareAnswersThePageWithItsSuccess() {
        keepPageOpen(true);
        TranscultShareActivity page = open(pageData("6"));

        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals("Text https://example.org/page", sms.getStringExtra("sms_body"));
        // A single answer whose type matches the requested type 6, reporting success.
        assertEquals("[{\"type\":6,\"success\":1}]", answers.toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void moreSheetCopiesTheLinkAndAnswersSuccess() {
        keepPageOpen(true);
        WebViewDO data = pageData("0");
        data.setUseMoreShareDialog(true);
        data.showCopylinks(true);
        TranscultShareActivity page = open(data);

        // getLatestDialog returns the sheet the page showed while opening.
        ShareListDialog sheet = (ShareListDialog) ShadowDialog.getLatestDialog();
        LinearLayout actions = sheet.findViewById(R.id.ll_bottom_share);
        assertEquals(ShareType.COPY_URL, actions.getChildAt(0).getTag());
        // Clicking copy link puts the page URL on the clipboard. The page then answers with type 9
        // and closes.
        actions.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.org/page", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("[{\"type\":9,\"success\":1}]", answers.toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void moreSheetOffersReportWhenAskedWithoutRefresh() {
        keepPageOpen(true);
        WebViewDO data = pageData("0");
        data.setUseMoreShareDialog(true);
        data.setShowReportMsg(true);
        open(data);

        LinearLayout actions = ((ShareListDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.ll_bottom_share);
        // Asking only for the report message gives exactly one bottom action, REPORT_URL.
        assertEquals(1, actions.getChildCount());
        assertEquals(ShareType.REPORT_URL, actions.getChildAt(0).getTag());
    }

    @Test
    public void withoutTheDoorThePageClosesAndAnswersFailure() {
        keepPageOpen(false);
        TranscultShareActivity page = open(pageData("2"));

        // WeChat is missing, so the page finishes (and finishes again, being no series app): each
        // finish answers the failure.
        assertEquals("{\"type\":0,\"success\":0}", answers.get(0));
        // Every answer equals the first, so however many finishes answer, all report the same
        // failure.
        assertEquals(answers.size(), java.util.Collections.frequency(answers, answers.get(0)));
        assertTrue(page.isFinishing());
    }
}
