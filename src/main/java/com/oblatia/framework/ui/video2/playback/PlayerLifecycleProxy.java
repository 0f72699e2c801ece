/*
 * The first getInstance call builds the singleton, and its constructor sets one listener per event
 * on QuavolixPlayerLifeclyer's singleton, once. Every listener shares the callbacks map and reads
 * it when its event arrives, not at install time. So an adapter gets only the events for its key
 * that occur between registerCallback and unregisterCallback. Nothing is queued for keys that have
 * no adapter.
 */
package com.oblatia.framework.ui.video2.playback;

import com.quavolix.media.player.client.QuavolixPlayerLifeclyer;
import com.quavolix.media.player.client.player.IPlayerLifeclyerCallback;
import com.quavolix.media.player.client.ui.QuavolixPlayerView;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Singleton that puts one listener per lifecycle event on QuavolixPlayerLifeclyer and sends each
 * event to the adapter registered under the event's key. If no adapter is registered for the key,
 * the event is dropped. Events that return a boolean then answer false.
 */
public class PlayerLifecycleProxy {
    /**
     * Used only when logging construction and the complete, prepared, error, pause, start and stop
     * events. The other listeners log nothing.
     */
    private static final String TAG = "a";
    /**
     * 按播放器key分发的回调
     */
    private HashMap<String, PlayerCallbackAdapter> callbacks = new HashMap<>();

    /**
     * Holder idiom: the JVM initializes this nested class on the first getInstance call, and only
     * once. That is when the proxy is built and its listeners are installed.
     */
    private static class InstanceHolder {
        private static PlayerLifecycleProxy instance = new PlayerLifecycleProxy();
    }

    public static PlayerLifecycleProxy getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Lookups match keys by String equality, so the key must equal the one the lifecycle reports
     * with its events. A null callback stored here is treated like no adapter by every listener.
     */
    public void registerCallback(String key, PlayerCallbackAdapter callback) {
        callbacks.put(key, callback);
    }

    /**
     * After removal, events for this key take the no-adapter path. Removing a key that isn't
     * present leaves the map unchanged.
     */
    public void unregisterCallback(String key) {
        callbacks.remove(key);
    }

    /**
     * Runs once, from the holder. It is the only place these listeners are set, so they are in
     * place from the first getInstance call onward.
     */
    private PlayerLifecycleProxy() {
        LogUtils.debug(TAG, "QuavolixPlayerLifeclyerProxy()");

        QuavolixPlayerLifeclyer.getInstance().setOnCompleteListener(new IPlayerLifeclyerCallback.OnCompleteListener() {
            @Override
            public void onComplete(String key) {
                LogUtils.debug(TAG, "onComplete..." + key);
                // The adapter is looked up per event instead of being captured, so registrations
                // made after construction are seen. The null check covers keys with no adapter.
                PlayerCallbackAdapter callback = callbacks.get(key);
                if (callback != null) {
                    callback.onComplete(key);
                }
            }
        });
        QuavolixPlayerLifeclyer.getInstance().setOnPreparedListener(new IPlayerLifeclyerCallback.OnPreparedListener() {
            @Override
            public void onPrepared(String key) {
                LogUtils.debug(TAG, "onPrepared..." + key);
                PlayerCallbackAdapter callback = callbacks.get(key);
                if (callback != null) {
                    callback.onPrepared(key);
                }
            }
        });
        QuavolixPlayerLifeclyer.getInstance().setOnErrorListener(new IPlayerLifeclyerCallback.OnErrorListener() {
            @Override
            public void onError(String key, int what) {
                // Only the key is logged; the what code goes to the adapter unchanged.
                LogUtils.debug(TAG, "onError..." + key);
                PlayerCallbackAdapter callback = callbacks.get(key);
                if (callback != null) {
                    callback.onError(key, what);
                }
            }
        });
        QuavolixPlayerLifeclyer.getInstance().setOnPauseListener(new IPlayerLifeclyerCallback.OnPauseListener() {
            @Override
            public void onPause(String key) {
                LogUtils.debug(TAG, "onPause..." + key);
                PlayerCallbackAdapter callback = callbacks.get(key);
                if (callback != null) {
                    callback.onPause(key);
                }
            }
        });
        QuavolixPlayerLifeclyer.getInstance().setOnStartListener(new IPlayerLifeclyerCallback.OnStartListener() {
            @Override
            public void onStart(String key) {
                LogUtils.debug(TAG, "onStart..." + key);
                PlayerCallbackAdapter callback = callbacks.get(key);
                if (callback != null) {
                    callback.onStart(key);
                }
            }
        });
        QuavolixPlayerLifeclyer.getInstance().setOnStopListener(new IPlayerLifeclyerCallback.OnStopListener() {
            @Override
            public void onStop(String key) {
                LogUtils.debug(TAG, "onStop..." + key);
                PlayerCallbackAdapter callback = callbacks.get(key);
                if (callback != null) {
                    callback.onStop(key);
                }
            }
        });


        // From here on, events are forwarded without logging. This one passes the view, width,
        // height and both sar values through as received.
        QuavolixPlayerLifeclyer.getInstance().setOnVideoSizeChangeListener(new IPlayerLifeclyerCallback.OnVideoSizeChangeListener() {

            @Override
            public void onVideoSizeChange(String key, QuavolixPlayerView mp, int width, int height, int sarNum, int sarDen) {
                PlayerCallbackAdapter callback = callbacks.get(key);
                if (callback != null) {
                    callback.onVideoSizeChange(key, mp, width, height, sarNum, sarDen);
                }
            }
        });
        QuavolixPlayerLifeclyer.getInstance().setOnSeekListener(new IPlayerLifeclyerCallback.OnSeekListener() {
            @Override
            public void onSeek(String key, long target) {
                PlayerCallbackAdapter callback = callbacks.get(key);
                if (callback != null) {
                    callback.onSeek(key, target);
                }
            }
        });
        QuavolixPlayerLifeclyer.getInstance().setOnProgressListener(new IPlayerLifeclyerCallback.OnProgressListener() {
            @Override
            public void onPorgress(String key, long pos, long duration) {
                PlayerCallbackAdapter callback = callbacks.get(key);
                if (callback != null) {
                    callback.onPorgress(key, pos, duration);
                }
            }
        });


        // This is the first of three listeners that return a value. The adapter's answer goes back
        // to the lifecycle, and false is returned when the key has no adapter.
        QuavolixPlayerLifeclyer.getInstance().setOnProgressNotChangeListener(new IPlayerLifeclyerCallback.OnProgressNotChangeListener() {
            @Override
            public boolean onProgressNotChange(String key, boolean is) {
                PlayerCallbackAdapter callback = callbacks.get(key);
                if (callback != null) {
                    return callback.onProgressNotChange(key, is);
                }
                return false;
            }
        });


        // Follows the same pattern as the previous listener: the adapter's answer, or false.
        QuavolixPlayerLifeclyer.getInstance().setOnNetworkListener(new IPlayerLifeclyerCallback.OnNetworkListener() {
            @Override
            public boolean onCheckResult(String key) {
                PlayerCallbackAdapter callback = callbacks.get(key);
                if (callback != null) {
                    return callback.onCheckResult(key);
                }
                //从不拦截
                return false;
            }
        });
        QuavolixPlayerLifeclyer.getInstance().setOnLoadListener(new IPlayerLifeclyerCallback.OnLoadListener() {
            @Override
            public void onLoad(String key, boolean isLoading) {
                PlayerCallbackAdapter callback = callbacks.get(key);
                if (callback != null) {
                    callback.onLoad(key, isLoading);
                }
            }
        });
        // Passes the IMediaPlayer and the what and extra codes through unchanged, and returns the
        // adapter's answer or false.
        QuavolixPlayerLifeclyer.getInstance().setOnInfoListener(new IPlayerLifeclyerCallback.OnInfoListener() {
            @Override
            public boolean onInfo(String key, IMediaPlayer mp, int what, int extra) {
                PlayerCallbackAdapter callback = callbacks.get(key);
                if (callback != null) {
                    return callback.onInfo(key, mp, what, extra);
                }
                //从不拦截
                return false;
            }
        });
        // The percent is forwarded as received; no range check is made here.
        QuavolixPlayerLifeclyer.getInstance().setOnBufferingListener(new IPlayerLifeclyerCallback.OnBufferingListener() {
            @Override
            public void onBuffering(String key, int percent) {
                PlayerCallbackAdapter callback = callbacks.get(key);
                if (callback != null) {
                    callback.onBuffering(key, percent);
                }
            }
        });


    }

}
