/*
 * Drives players from QuavolixPlayerEngine against Robolectric's ShadowMediaPlayer, which is told,
 * per data source, either to throw when the source is set or to report media info. listen
 * registers a PlayerCallbackAdapter under a key and then initializes the engine. Each test binds a
 * player under that same key, so the callback's list records that player's events in order. Each
 * test unbinds its player at the end.
 */
package com.quavolix.media.player.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.oblatia.framework.ui.video2.playback.PlayerCallbackAdapter;
import com.oblatia.framework.ui.video2.playback.PlayerLifecycleProxy;
import com.quavolix.media.player.client.player.QuavolixPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/** The engine's named players report a source that cannot be opened through PlayerLifecycleProxy. */
@RunWith(RobolectricTestRunner.class)
public class QuavolixPlayerEngineTest {

    /**
     * Only the five overridden callbacks add entries, so the returned list shows which of them
     * fired and in what order; the key argument of each callback is ignored.
     */
    private List<String> listen(String key) {
        final List<String> events = new ArrayList<>();
        PlayerLifecycleProxy.getInstance().registerCallback(key, new PlayerCallbackAdapter() {
            @Override
            public void onPrepared(String key) {
                events.add("prepared");
            }

            @Override
            public void onStart(String key) {
                events.add("start");
            }

            @Override
            public void onPause(String key) {
                events.add("pause");
            }

            @Override
            public void onComplete(String key) {
                events.add("complete");
            }

            @Override
            public void onError(String key, int what) {
                events.add("error " + what);
            }
        });
        // Both tests run this, so the engine is initialized once per test after the callback is
        // registered.
        QuavolixPlayerEngine.Instance().init(RuntimeEnvironment.getApplication(), false);
        return events;
    }

    @Test
    public void aSourceThatCannotBeOpenedEndsInAnError() {
        String source = "/sdcard/broken.mp4";
        // ShadowMediaPlayer throws this IOException when a player is given this data source, so
        // opening the source fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(source), new IOException("unreadable"));
        List<String> events = listen("engine_error_test");
        QuavolixPlayer player = QuavolixPlayerEngine.Instance().bindPlayer("engine_error_test");
        player.setPlaySource(source);
        player.play();

        // No looper idling is done, so the error must already be reported when play returns, with
        // no prepared or start before it.
        assertEquals("[error " + MediaPlayer.MEDIA_ERROR_UNKNOWN + "]", events.toString());
        // After the failure the player is neither prepared nor still preparing.
        assertTrue(!player.isPerpared() && !player.isPreparing());
        QuavolixPlayerEngine.Instance().unbindPlayer("engine_error_test");
    }

    @Test
    public void aSeekBeforeTheFirstPlayStartsThereOncePrepared() {
        String source = "/sdcard/clip.mp4";
        // MediaInfo gives a 60000 ms duration and a zero preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new MediaInfo(60000, 0));
        List<String> events = listen("engine_seek_test");
        QuavolixPlayer player = QuavolixPlayerEngine.Instance().bindPlayer("engine_seek_test");
        player.setPlaySource(source);
        // The seek comes before play, while nothing is prepared, so it has to be kept and applied
        // once preparation ends.
        player.seek(30000);
        player.play();
        // Idling runs the shadow's posted prepare completion, which yields the prepared and start
        // events.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[prepared, start]", events.toString());
        // Position 30000 shows that the early seek was applied after prepare.
        assertEquals(30000, player.getCurrentPos());
        QuavolixPlayerEngine.Instance().unbindPlayer("engine_seek_test");
    }
}
