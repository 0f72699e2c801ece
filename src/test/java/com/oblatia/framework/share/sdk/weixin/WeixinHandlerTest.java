/*
 * Checks how WeixinHandler.buildMessage turns share content into a WeChat WXMediaMessage, chosen
 * by the media object the content carries. With no media the message holds a text object carrying
 * the content text. A plain MediaObject gives a web page object built from the content's targetUrl
 * and title. A ShareMediaMiniProgram gives a WXMiniProgramObject carrying its id, path and type
 * plus a page URL. Each case wraps the content in ShareContent2 before building.
 */
package com.oblatia.framework.share.sdk.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.ShareContent2;
import com.oblatia.framework.share.sdk.media.MediaObject;
import com.oblatia.framework.share.sdk.media.ShareMediaMiniProgram;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The WeChat message a share's content becomes: text, web page or mini program card. */
@RunWith(RobolectricTestRunner.class)
public class WeixinHandlerTest {

    /**
     * Gives every case the same title, text and targetUrl, so the cases differ only in their
     * media. Passing null leaves the content without a media object, which the text case relies
     * on.
     */
    private static ShareContent content(Object media) {
        ShareContent content = new ShareContent();
        content.title = "Title";
        content.content = "Text";
        content.targetUrl = "https://example.org/page";
        content.object = (com.oblatia.framework.share.sdk.media.MeetyouediaObject) media;
        return content;
    }

    @Test
    public void contentBecomesTextPageOrMiniProgramCard() {
        WeixinHandler handler = new WeixinHandler();

        WXMediaMessage text = handler.buildMessage(new ShareContent2(content(null)));
        assertEquals("Text", ((WXTextObject) text.mediaObject).text);

        // The media carries its own URL (/other), but the asserted web page URL is the content's
        // targetUrl (/page).
        WXMediaMessage page = handler.buildMessage(new ShareContent2(content(new MediaObject("https://example.org/other"))));
        assertEquals("https://example.org/page", ((WXWebpageObject) page.mediaObject).webpageUrl);
        assertEquals("Title", page.title);

        ShareMediaMiniProgram program = new ShareMediaMiniProgram();
        program.setMiniProgramId("gh_1");
        program.setPath("pages/index");
        program.setMiniProgramType(1);
        // Id, path and type set on the ShareMediaMiniProgram reappear as userName, path and
        // miniprogramType on the card.
        WXMiniProgramObject card = (WXMiniProgramObject) handler.buildMessage(new ShareContent2(content(program))).mediaObject;
        assertEquals("gh_1", card.userName);
        assertEquals("pages/index", card.path);
        assertEquals(1, card.miniprogramType);
        // Only the end is compared, so the test accepts any prefix before /page in the card's web
        // page URL.
        assertTrue(card.webpageUrl.endsWith("/page"));
    }
}
