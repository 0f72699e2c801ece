/*
 * Builds a YunqiVideoView inside an activity once the app context holders, Fresco and the player
 * engine are initialised. Its sources are paths that Robolectric's ShadowMediaPlayer has been told
 * about. Advancing the main looper's clock moves preparation and playback forward. The tests check
 * the states the view reports to its listeners, and the per-source saved position: it is cleared
 * when a clip completes and kept for a source that is set again later.
 */
package com.oblatia.yunqi.base.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.context.AppContextHolder;
import com.quavolix.media.player.client.QuavolixPlayerEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** yunqi's video view turns the player's events into its play states for its listeners. */
@RunWith(RobolectricTestRunner.class)
public class YunqiVideoViewTest {

    /**
     * Each test calls this first, because the view depends on the application-wide holders and the
     * player engine being initialised before it is created.
     */
    private static YunqiVideoView newView() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        FrameworkApplication.setApplication(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        QuavolixPlayerEngine.Instance().init(RuntimeEnvironment.getApplication(), false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout holder = new FrameLayout(activity);
        YunqiVideoView view = new YunqiVideoView(activity);
        holder.addView(view, new ViewGroup.LayoutParams(320, 180));
        activity.setContentView(holder);
        // Turns off the Wi-Fi check, so playback starts without it.
        view.setNeedWifiCheck(false);
        return view;
    }

    @Test
    public void playingToTheEndGoesThroughItsStatesAndForgetsThePosition() {
        YunqiVideoView view = newView();
        List<String> states = new ArrayList<>();
        view.addStateChangeListener((v, oldState, newState) -> states.add(YunqiVideoView.stateName(newState)));
        String source = "/sdcard/yunqi.mp4";
        // MediaInfo(3000, 0) describes a 3000 ms clip with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(3000, 0));
        view.setPlaySource(source);

        view.playFromStart();
        // 600 ms of simulated time lets preparation finish and playback begin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(YunqiVideoView.STATE_PLAYING, view.getState());
        assertTrue(view.isPlaybackActive());

        // Saves 1200 ms as the position, then advances past the 3000 ms clip's end, so the view
        // should reach COMPLETE and its saved position should drop back to 0.
        view.saveProgress(1200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        assertEquals(YunqiVideoView.STATE_COMPLETE, view.getState());
        // The first state reported is TRYING_PLAY and the last is COMPLETE, with PLAYING somewhere
        // between them.
        assertEquals("TRYING_PLAY", states.get(0));
        assertTrue(states.contains("PLAYING"));
        assertEquals("COMPLETE", states.get(states.size() - 1));
        assertEquals(0, view.getProgressCache());
    }

    @Test
    public void anotherSourceSetWhilePlayingKeepsItsOwnSavedPosition() {
        YunqiVideoView view = newView();
        // Only a.mp4 is playable. b.mp4 is never played; it only carries a saved position of 2000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/a.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        view.setPlaySource("/sdcard/b.mp4");
        view.saveProgress(2000);
        view.setPlaySource("/sdcard/a.mp4");
        view.playFromStart();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(YunqiVideoView.STATE_PLAYING, view.getState());

        // Switching back to b while a is playing should restore b's own 2000, not the progress of
        // a.
        view.resetPlaySource("/sdcard/b.mp4");

        assertEquals(2000, view.getProgressCache());
    }
}
