/*
 * Exercises the share controllers in a Robolectric activity: a direct SMS share, a platform share
 * that is refused, and the content WxFriendsController builds from a page's share info. Each test
 * starts from pageInfo's title, text and link. Two tests run the share flow and idle the main
 * looper before reading the started intent or the events recorded by RecordingShareListener. The
 * other two convert createShareContent's result with ShareController.toShareContent and wrap it in
 * ShareContent2 to check which media object a platform would be handed.
 */
package com.oblatia.framework.share.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.data.ShareImage;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.ShareContent2;
import com.oblatia.framework.share.sdk.media.ImageObject2;
import com.oblatia.framework.share.sdk.media.MediaObject;
import com.oblatia.framework.share.sdk.media.ShareMediaMiniProgram;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Shares of a page's share info: the content the controllers build and what the platforms report. */
@RunWith(RobolectricTestRunner.class)
public class ShareControllerTest {
    private Activity activity;
    /**
     * JUnit creates a new instance for each test, so every test gets a fresh listener and no
     * events carry over.
     */
    private final RecordingShareListener listener = new RecordingShareListener();

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        FrameworkApplication.setApplication(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static BaseShareInfo pageInfo() {
        BaseShareInfo info = new BaseShareInfo();
        info.setTitle("Title");
        // The trailing space matters: the SMS body is expected to be this content followed
        // directly by the link, with no separator added.
        info.setContent("Text ");
        info.setUrl("https://example.org/page");
        return info;
    }

    @Test
    public void directSmsShareOpensTheMessagingAppWithTextAndLink() {
        BaseShareInfo info = pageInfo();
        ShareController session = SocialService.getInstance().directShare(activity, ShareType.SMS, info);
        // The listener is attached after directShare returns, yet both start and success are
        // recorded. So those callbacks are delivered only when the main looper idles below.
        session.setShareListener(listener);
        shadowOf(Looper.getMainLooper()).idle();

        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("Text https://example.org/page", sms.getStringExtra("sms_body"));
        assertEquals(Arrays.asList("start:SMS", "success:SMS"), listener.events);
        assertTrue(info.isDirectShare());
    }

    @Test
    public void aPlatformWithoutAppKeyIsRefused() {
        ShareController2.share(activity, ShareType.XHS, pageInfo(), listener);
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1, because the first event is the start. The refusal carries code 400 and the
        // platform's message.
        assertEquals("failed:XHS:400:暂不支持分享到该平台", listener.events.get(1));
    }

    @Test
    public void pageInfoWithLinkAndImageBecomesAWebPageWithThatThumbnail() throws Exception {
        File image = new File(activity.getCacheDir(), "thumb.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Writes a real 4x4 PNG to disk, so the thumbnail's file URI points at an existing
            // file.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BaseShareInfo info = pageInfo();
        ShareImage media = new ShareImage();
        media.setImageUrl("file://" + image.getAbsolutePath());
        info.setShareMediaInfo(media);

        ShareContent page = ShareController.toShareContent(new WxFriendsController(activity, info).createShareContent());
        ShareContent2 handed = new ShareContent2(page);
        // With a link and a media image, the handed content has type 4 and a web page whose link
        // is the page URL and whose thumb is the same file.
        assertEquals(4, handed.getType());
        assertEquals("https://example.org/page", handed.getWebPage().toUrl());
        assertEquals(image, handed.getWebPage().getThumb().getFile());

        // Setting media type 1 on the same info switches to an image-only share: type 3, no web
        // page, and an image object that reads the same file.
        info.setShareMediaType(1);
        ShareContent2 imageOnly = new ShareContent2(ShareController.toShareContent(new WxFriendsController(activity, info).createShareContent()));
        assertEquals(3, imageOnly.getType());
        assertNull(imageOnly.getWebPage());
        assertEquals(image, imageOnly.getImageObject().getFile());
    }

    @Test
    public void miniProgramCardKeepsThePagesThumbnail() {
        BaseShareInfo info = pageInfo();
        info.setImageUrl("https://example.org/card.png");
        info.setMiniProgramId("gh_1");
        info.setMiniProgramPath("pages/index");
        info.setMiniProgramType(2);

        ShareContent content = ShareController.toShareContent(new WxFriendsController(activity, info).createShareContent());
        // content.object is cast directly, so a mini program id and path must make the controller
        // produce a ShareMediaMiniProgram carrying the path, type and page image.
        ShareMediaMiniProgram program = (ShareMediaMiniProgram) content.object;
        assertEquals("pages/index", program.getPath());
        assertEquals(2, program.getMiniProgramType());
        assertEquals("https://example.org/card.png", program.getThumbUrl());
        MediaObject page = new ShareContent2(content).getWebPage();
        // assertSame requires ShareContent2 to hand on the mini program object itself as its web
        // page.
        assertSame(program, page);
    }
}
