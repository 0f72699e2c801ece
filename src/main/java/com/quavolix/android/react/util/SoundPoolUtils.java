/*
 * Singleton that plays short sound resources through a two-stream SoundPool and drives the
 * vibrator, which is fetched through AspectjUtil's location method. Playback is asynchronous:
 * playSound starts a load and plays the sample from the load-complete callback. release frees both
 * objects and nulls them, and playSound or vibrate rebuild them on demand afterwards.
 */
package com.quavolix.android.react.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;

import com.oblatia.app.aspectj.AspectjUtil;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;

/**
 * SoundPool
 * 设置最大流数量: 当某个声音正在播放，使用play()函数，可使两个声音同时播放。
 */

public class SoundPoolUtils {

    private static SoundPoolUtils instance;
    private Context context;
    private SoundPool soundPool;
    private Vibrator vibrator;
    private static final int MAX_STREAMS = 2;                        // 最大播放流数量
    private static final int DEFAULT_RATE = 1;                       // 播放速率，0.5-2.0，默认为1
    private static final int LOOP_NONE = 0;                          // 循环播放，0为不循环，-1为循环
    private static final int PLAY_PRIORITY = 1;                      // 播放优先级，0为最低
    private static final int LOAD_PRIORITY = 1;                      // 加载优先级
    private static final int SRC_QUALITY = 0;                        // 采样率转换器质量，目前无效果
    private static final float DEFAULT_VOLUME = 1.0f;                // 左右声道音量（0.0-1.0）
    private static JoinPoint.StaticPart ajc$tjp_0 = null;            // getSystemService 调用的连接点

    static {
        ajc$preClinit();
    }

    private SoundPoolUtils(Context context) throws Throwable {
        this.context = context;
        initSoundPool();
        initVibrator();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("SoundPoolUtils.java", SoundPoolUtils.class);
        ajc$tjp_0 = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context",
                "java.lang.String", "arg0", "", "java.lang.Object"), 58);
    }

    /**
     * Double-checked locking; the context passed on the first call that creates the instance is
     * kept for the singleton's lifetime, and later contexts are ignored.
     */
    public static SoundPoolUtils getInstance(Context context) throws Throwable {
        if (instance == null) {
            synchronized (SoundPoolUtils.class) {
                if (instance == null) {
                    instance = new SoundPoolUtils(context);
                }
            }
        }
        return instance;
    }

    static final Object getSystemService(SoundPoolUtils soundPoolUtils, Context context, String name, JoinPoint joinPoint) {
        return context.getSystemService(name);
    }

    private void initVibrator() throws Throwable {
        // 经 AspectjUtil 切面获取振动服务
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, context, "vibrator");
        // The state order matches what SoundPoolServiceClosure unpacks (this, context, service
        // name, join point); the returned object is cast to Vibrator.
        vibrator = (Vibrator) AspectjUtil.aspectOf().location(new SoundPoolServiceClosure(new Object[]{this, context, "vibrator", joinPoint}).linkClosureAndJoinPoint(4112));
    }

    private void initSoundPool() {
        // Lollipop and later use the builder with only the stream limit set; older releases use
        // the constructor with the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder().setMaxStreams(MAX_STREAMS).build();
        } else {
            soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, SRC_QUALITY);
        }
    }

    public void playSound(int resId) {
        if (soundPool == null) {
            initSoundPool();
        }
        // 加载完成后播放
        soundPool.load(context, resId, LOAD_PRIORITY);
        // SoundPool holds one load-complete listener, so this replaces any earlier one. It plays
        // whichever sample ID finishes loading, and each call loads the resource again.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Plays once at full volume on both channels, priority 1, no loop, normal rate.
                SoundPoolUtils.this.soundPool.play(sampleId, DEFAULT_VOLUME, DEFAULT_VOLUME, PLAY_PRIORITY, LOOP_NONE, DEFAULT_RATE);
            }
        });
    }

    /**
     * Nulling both fields lets playSound and vibrate recreate them after release.
     */
    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    /**
     * time is the vibration length in milliseconds.
     */
    public void vibrate(long time) throws Throwable {
        if (vibrator == null) {
            initVibrator();
        }
        vibrator.vibrate(time);
    }

    /**
     * The vibration starts immediately, while the sound plays only once its asynchronous load
     * completes, so the two may not begin together.
     */
    public void playAndVibrate(int resId, long time) throws Throwable {
        playSound(resId);
        vibrate(time);
    }
}
