/*
 * Checks PreloadHelper against a MockWebServer that serves a fixed 8192-byte video and honours
 * Range requests. With a size limit of 1024, a preload should ask for bytes 0 to 1024. Afterwards
 * canPreload turns true for the url, while isCached stays false.
 */
package com.oblatia.framework.ui.video2.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavolix.media.player.client.QuavolixPlayerEngine;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Preloading asks the video's server, through the engine's caching proxy, for the first bytes. */
@RunWith(RobolectricTestRunner.class)
public class PreloadHelperTest {

    @Test
    public void preloadCachesTheFirstBytesOfAVideo() throws Exception {
        // 8192 bytes all set to 7, so any range sent back has a known length and content.
        final byte[] video = new byte[8192];
        Arrays.fill(video, (byte) 7);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A request without a Range header gives the text "null", which does not match, so
                // the whole video is returned with status 200.
                Matcher range = Pattern.compile("bytes=(\\d+)-(\\d+)").matcher(String.valueOf(request.getHeader("Range")));
                if (!range.matches()) {
                    return new MockResponse().setBody(new Buffer().write(video));
                }
                int from = Integer.parseInt(range.group(1));
                int to = Integer.parseInt(range.group(2));
                // Range ends are inclusive, hence to + 1 in copyOfRange. "bytes=0-1024" returns
                // 1025 bytes with Content-Range "bytes 0-1024/8192".
                return new MockResponse().setResponseCode(206)
                        .setHeader("Content-Range", "bytes " + from + "-" + to + "/" + video.length)
                        .setBody(new Buffer().write(Arrays.copyOfRange(video, from, to + 1)));
            }
        });
        server.start();
        QuavolixPlayerEngine.Instance().init(RuntimeEnvironment.getApplication(), false);
        PreloadHelper preloader = PreloadHelper.getInstance();
        preloader.setSizeLimit(1024);
        // A new name on each run, so nothing cached earlier in the process counts for this url.
        String url = server.url("/clip-" + System.nanoTime() + ".mp4").toString();
        assertFalse(preloader.canPreload(url));

        preloader.preload(url);
        // Polls every 50 ms for up to five seconds until the preload has finished.
        for (int i = 0; i < 100 && !preloader.canPreload(url); i++) {
            Thread.sleep(50);
        }

        assertTrue(preloader.canPreload(url));
        assertEquals("bytes=0-1024", server.takeRequest().getHeader("Range"));
        assertFalse(preloader.isCached(url));
        server.shutdown();
    }
}
