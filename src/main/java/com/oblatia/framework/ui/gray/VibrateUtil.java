/*
 * Keeps one process-wide instance bound to an application context, through which callers vibrate
 * the device for a given time or, with vibrateWithAudio, vibrate and play a raw sound on the music
 * stream. Errors from the vibrator or the player are printed and swallowed, so neither call
 * throws.
 */
package com.oblatia.framework.ui.gray;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

/** Vibrates the phone, optionally playing a sound with it. */
public class VibrateUtil {

    private static VibrateUtil instance;
    private final Context context;

    private VibrateUtil(Context context) {
        // Holding the application context keeps the shared instance from holding an activity; the
        // given context is the fallback when there is no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first caller's context is kept; contexts passed later are ignored.
     */
    public static synchronized VibrateUtil getInstance(Context context) {
        if (instance == null) {
            instance = new VibrateUtil(context);
        }
        return instance;
    }

    public void vibrate(long millis) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(millis);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Vibrates and plays the raw sound resource once. */
    public void vibrateWithAudio(int rawRes, long millis) {
        vibrate(millis);
        try {
            MediaPlayer player = MediaPlayer.create(context, rawRes);
            if (player != null) {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Frees the player once playback ends.
                player.setOnCompletionListener(MediaPlayer::release);
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
