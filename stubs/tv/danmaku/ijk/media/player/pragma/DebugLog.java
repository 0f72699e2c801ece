package tv.danmaku.ijk.media.player.pragma;

import android.util.Log;

/**
 * Stand-in for ijkplayer's debug log (not served by any registry), as the React Native video view
 * calls it: debug lines go to logcat.
 */
public class DebugLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
