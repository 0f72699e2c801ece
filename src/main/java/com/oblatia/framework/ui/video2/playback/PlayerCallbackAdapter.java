/*
 * Gives every player lifecycle listener interface an empty body, so a subclass overrides only the
 * events it needs. Instances are registered by player key with PlayerLifecycleProxy, which
 * forwards that key's events here. The three methods that return a boolean answer false unless
 * overridden.
 */
package com.oblatia.framework.ui.video2.playback;

import com.quavolix.media.player.client.player.IPlayerLifeclyerCallback;
import com.quavolix.media.player.client.ui.QuavolixPlayerView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayerCallbackAdapter implements IPlayerLifeclyerCallback.OnCompleteListener, IPlayerLifeclyerCallback.OnVideoSizeChangeListener, IPlayerLifeclyerCallback.OnStopListener, IPlayerLifeclyerCallback.OnStartListener, IPlayerLifeclyerCallback.OnBufferingListener, IPlayerLifeclyerCallback.OnErrorListener, IPlayerLifeclyerCallback.OnInfoListener, IPlayerLifeclyerCallback.OnLoadListener, IPlayerLifeclyerCallback.OnNetworkListener,
        IPlayerLifeclyerCallback.OnPauseListener, IPlayerLifeclyerCallback.OnPreparedListener, IPlayerLifeclyerCallback.OnProgressListener,
        IPlayerLifeclyerCallback.OnProgressNotChangeListener, IPlayerLifeclyerCallback.OnSeekListener {
    @Override
    public void onStart(String key) {

    }

    @Override
    public void onStop(String key) {

    }

    @Override
    public void onVideoSizeChange(String key, QuavolixPlayerView mp, int videoWidth, int videoHeight, int videoSarNum, int videoSarDen) {

    }

    @Override
    public void onComplete(String key) {

    }
    @Override
    public void onPrepared(String key) {

    }

    @Override
    public void onError(String key, int what) {

    }

    @Override
    public void onPause(String key) {

    }

    @Override
    public void onSeek(String key, long value) {

    }

    @Override
    public void onPorgress(String key, long position, long duration) {

    }

    /**
     * The proxy returns this value straight to the player lifecycle. It also answers false when no
     * adapter is registered for the key, so an adapter that doesn't override this behaves as if
     * none were registered.
     */
    @Override
    public boolean onProgressNotChange(String key, boolean is) {
        return false;
    }


    /**
     * This is the only method behind the network listener. The default false matches the proxy's
     * answer for an unregistered key.
     */
    @Override
    public boolean onCheckResult(String key) {
        return false;
    }

    @Override
    public void onLoad(String key, boolean isLoading) {

    }

    @Override
    public boolean onInfo(String key, IMediaPlayer mp, int what, int extra) {
        // Gets the underlying IMediaPlayer and the what and extra codes exactly as the proxy
        // received them. Returning false gives the same result as having no adapter.
        return false;
    }

    @Override
    public void onBuffering(String key, int percent) {

    }
}
