/*
 * Exercises BaseVideoView and SeekAudioView through their own controls, with the player engine
 * running on Robolectric's ShadowMediaPlayer. Views bind to a player by name through setPlayer, so
 * two views given the same name share one player, and the later one to play takes it over. source
 * registers a fake clip of a chosen length. idle advances the main looper's clock, so playback
 * progress, completion and delayed UI updates happen without real waiting.
 */
package com.oblatia.framework.ui.video2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.audio.SeekAudioView;
import com.quavolix.media.player.client.QuavolixPlayerEngine;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The playback view driven through its own controls, on the engine's MediaPlayer-backed player. */
@RunWith(RobolectricTestRunner.class)
public class BaseVideoViewTest {
    private Activity activity;
    private BaseVideoView view;

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        QuavolixPlayerEngine.Instance().init(RuntimeEnvironment.getApplication(), false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout holder = new FrameLayout(activity);
        view = new BaseVideoView(activity);
        // A fixed 320 by 180 size inside a holder, so the view has a parent to leave and return to
        // in full screen.
        holder.addView(view, new ViewGroup.LayoutParams(320, 180));
        activity.setContentView(holder);
        view.setNeedWifiCheck(false);
    }

    private void idle(long millis) {
        // Advances Robolectric's paused main looper by the given time, running every task that
        // falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String source(String name, int duration) {
        String source = "/sdcard/" + name;
        // Registers the path with ShadowMediaPlayer as a clip of the given duration in ms with no
        // preparation delay, so it prepares at once when set as the data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(duration, 0));
        return source;
    }

    @Test
    public void playButtonPlaysPausesAndResumesToTheEndLayer() {
        view.setPlayer("base_video_test");
        view.setPlaySource(source("clip.mp4", 3000));
        View play = view.getOperateLayout().getPlayImv();

        // The first click starts playback; 600 ms later the seek bar has moved past 0.
        play.performClick();
        idle(600);
        assertTrue(view.isPlaying());
        assertTrue(view.getOperateLayout().getSeekBar().getProgress() > 0);

        play.performClick();
        assertTrue(view.isPaused());
        // Resuming and then idling 3000 ms, the clip's full length, runs playback to its end,
        // where the complete layer shows.
        play.performClick();
        idle(3000);

        assertTrue(view.isCompleted());
        assertTrue(view.isCompleteLayoutShowing());
    }

    @Test
    public void anotherViewOnTheSamePlayerTakesItOverAndTheFirstResets() {
        view.setPlayer("shared_player");
        view.setPlaySource(source("first.mp4", 5000));
        view.playFromStart();
        idle(600);
        BaseVideoView other = new BaseVideoView(activity);
        ((ViewGroup) view.getParent()).addView(other);
        other.setNeedWifiCheck(false);
        other.setPlayer("shared_player");
        other.setPlaySource(source("second.mp4", 5000));

        // Both views are bound to "shared_player"; starting the second must move the player's
        // bridge to it.
        other.playFromStart();
        idle(600);

        assertTrue(other.isPlaying());
        assertFalse(view.isCurrentBridge());
        // The first view resets and shows its play button again.
        assertEquals(View.VISIBLE, view.getOperateLayout().getPlayImv().getVisibility());
    }

    @Test
    public void theAudioViewsBridgeResumesItsPausedPlayer() {
        SeekAudioView audio = new SeekAudioView(activity);
        ((ViewGroup) view.getParent()).addView(audio);
        audio.setPlayer("audio_bridge_test");
        audio.setPlaySource(source("song.mp3", 5000));
        audio.play();
        idle(600);
        audio.pausePlayer();

        // Resumed through the engine's bridge for the same player name rather than through the
        // view, which must follow the player.
        QuavolixPlayerEngine.Instance().bindPlayer("audio_bridge_test").getQuavolixBridge().play();
        idle(300);

        assertTrue(audio.isPlayerPlaying());
    }

    @Test
    public void fullScreenMovesTheViewIntoTheContentAndBack() {
        ViewGroup parent = (ViewGroup) view.getParent();
        // Full screen moves the view into the activity's content frame; normal screen returns it
        // to the holder it came from.
        view.getOperateLayout().switchToFullScreen();
        assertTrue(view.isFullScreen());
        assertEquals(activity.findViewById(android.R.id.content), view.getParent());

        view.getOperateLayout().switchToNormalScreen();
        assertFalse(view.isFullScreen());
        assertEquals(parent, view.getParent());
    }

    @Test
    public void theScreenIsKeptOnOnlyWhilePlaying() {
        view.setPlayer("screen_on_test");
        view.setPlaySource(source("clip.mp4", 3000));
        View play = view.getOperateLayout().getPlayImv();

        play.performClick();
        idle(600);
        assertTrue(view.getKeepScreenOn());
        play.performClick();
        // After the pause, 100 ms is enough for keep-screen-on to be dropped; it holds only while
        // playing.
        idle(100);

        assertFalse(view.getKeepScreenOn());
    }
}
