/*
 * Plays a looping ringtone from a raw resource together with a repeating vibration for an incoming
 * call, and stops both. startRinging lazily prepares a MediaPlayer and fetches the Vibrator, then
 * starts both unless the playing flag shows they are already running. stopRinging clears the flag,
 * stops both and drops the references, so the next start builds a fresh player.
 */
package com.oblatia.framework.ui.floatphone;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.gray.VibrateUtil;
import com.oblatia.sdk.core.LogUtils;

import java.io.IOException;

/**
 * 功能描述：悬浮电话管理
 */
public class FloatPhoneRingManager {

    private static final float VOLUME = 9.1f;
    private static final String TAG = "FloatPhoneRingManager";
    private boolean playing = false;
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    private VibrateUtil helper;

    public FloatPhoneRingManager() {
    }

    /**
     * 准备播放器
     *
     * @param context
     * @param is
     */
    private void prepareMediaPlayer(Context context, boolean is) {
        // A player is created only when none is held; because stopRinging nulls the field, each
        // ring cycle gets a newly prepared player.
        if (null == mediaPlayer) {
            //创建播放器
            mediaPlayer = new MediaPlayer();
            //传入音频流种类
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            //设置播放结束监听
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                // Each time playback completes, the player seeks to 0 and starts again, so the
                // ringtone repeats until stopRinging stops it.
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        //播放完再播，达到循环
                        mediaPlayer.seekTo(0);
                        mediaPlayer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            AssetFileDescriptor fileDescriptor = context.getResources().openRawResourceFd(R.raw.phoneringing);
            try {
                //其中 fileDescriptor为声音文件地址，start，length为声音文件头尾偏移量
                mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                // setDataSource does not keep the caller's descriptor, so it is closed as soon as
                // that call returns.
                fileDescriptor.close();
                mediaPlayer.setVolume(VOLUME, VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * 初始化震动
     */
    private void initVibrator(Context context) {
        try {
            if (null == vibrator) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始振铃
     */
    public void startRinging(Context context) {
        try {
            prepareMediaPlayer(context, true);
            initVibrator(context);
            // The check comes after preparation. A repeated start while ringing therefore leaves
            // the running player and vibration as they are and only logs a warning.
            if (playing) {
                LogUtils.warn(TAG, "\u5df2\u7ecf\u5728\u64ad\u653e\u4e86\uff0c\u4e0d\u8fdb\u884c\u91cd\u590d\u64ad\u653e");
                return;
            }
            playing = true;
            //开始响
            mediaPlayer.start();
            //开始震动，循环直到取消
            vibrator.vibrate(new long[]{2000, 2000}, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止振铃
     */
    public void stopRinging(Context context) {
        try {
            // The flag is cleared first, so even if stop() throws, for example when no player was
            // prepared, the next startRinging is not blocked.
            playing = false;
            //结束响
            mediaPlayer.stop();
            mediaPlayer = null;
            //停止震动
            vibrator.cancel();
            vibrator = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
