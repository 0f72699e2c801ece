/*
 * A libpag PAGView that plays animations fetched through PagViewLoader and reports its lifecycle
 * to that shared loader. loadAndPlay requests the file and passes the outcome to the caller's
 * callback. It then plays the returned path at once if the view is attached, or holds it until
 * onAttachedToWindow. Play, stop and detach feed the loader's debug play counter, and every
 * setPath call is added to its path history.
 */
package com.oblatia.framework.ui.pagview;

import android.content.Context;
import android.opengl.EGLContext;
import android.util.AttributeSet;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import org.libpag.PAGView;

/**
 * 通过网络下载PagView的资源，下载完成后再执行播放
 */
public class QuavolixPagView extends PAGView {

    public QuavolixPagView(Context context) {
        super(context);
    }

    public QuavolixPagView(Context context, EGLContext eglContext) {
        super(context, eglContext);
    }

    public QuavolixPagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuavolixPagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    private static final String TAG = "QuavolixPagView";
    // 下载完成时View尚未attach到Window上，先记下待播放的路径，attach后再播放
    private boolean pendingPlay = false;// 待播放
    private String pendingPath = "";// 待播放的路径

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Plays a path that arrived while the view was detached; a blank path, such as the one an
        // empty url yields, is not replayed.
        if (pendingPlay && !StringUtils.isBlank(pendingPath)) {
            playPath(pendingPath);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only decrements the loader's debug counter; a pending path survives detach and plays on
        // the next attach.
        PagViewLoader.getInstance().onViewDetached(this);
    }

    @Override
    public void play() {
        super.play();
        // Reported after super.play(), so every play, including the one from playPath, restarts
        // the loader's 3-second counting window.
        PagViewLoader.getInstance().onViewDisplay(this);
    }


    /**
     * 已废弃，请使用{@link #loadAndPlay}
     */
    @Deprecated
    public void displayUrl(Context context, String url) {
        LogUtils.info(TAG, "display url:" + url);
        loadAndPlay(context, false, url, null, null);
    }



    @Override
    public boolean setPath(String path) {
        // Recorded before super.setPath runs, whatever that call returns.
        PagViewLoader.getInstance().appendPathHistory(path);
        return super.setPath(path);
    }



    @Override
    public void stop() {
        super.stop();
        PagViewLoader.getInstance().onViewStop(this);
    }


    /**
     * 已废弃，请使用{@link #loadAndPlay}
     */
    @Deprecated
    public void displayUrlWithCallback(Context context, String url, ResultCallback callback) {
        LogUtils.info(TAG, "display url:" + url);
        loadAndPlay(context, false, url, null, callback);
    }

    /**
     * 已废弃，请使用{@link #loadAndPlay}
     */
    @Deprecated
    public void displayUrlWithReload(Context context, boolean reload, String url) {
        LogUtils.info(TAG, "display url:" + url);
        loadAndPlay(context, reload, url, null, null);
    }


    /**
     * 下载并播放
     * @param forceLoad 是否强制下载
     * @param md5 有资源下载后的做个校验md5时传参，防止资源被动过。没有可传null
     */
    public void loadAndPlay(Context context, boolean forceLoad, String url, String md5, ResultCallback callback) {
        // 下载资源，并播放
        PagViewLoader.getInstance().downloadWithMd5(context, forceLoad, url, md5, result -> {
            // A non-null result is the local file path, or the url itself when it was empty or not
            // http, so it is cast to String.
            if (result != null) {
                // 通知外界下载成功
                String path = (String) result;
                if (callback != null) {
                    callback.onResult(path);
                }
                // 播放动画
                if (isAttachedToWindow()) {
                    playPath(path);
                } else {
                    pendingPlay = true;
                    pendingPath = path;
                    LogUtils.warn(TAG, "该View isAttachedToWindow为false,无法播放");
                }
            } else {
                // Failure cancels a pending play but leaves pendingPath, which onAttachedToWindow
                // ignores while pendingPlay is false.
                pendingPlay = false;
                // 通知外界下载失败
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    private void playPath(String path) {
        // Clears the pending state first, so a later attach does not play this path again.
        pendingPlay = false;
        pendingPath = "";
        setPath(path);
        // Passes 0 to setRepeatCount, which libpag treats as looping without end.
        setRepeatCount(0);
        // An animation that is already running keeps playing, even though the new path was already
        // set above.
        if (!isPlaying()) {
            LogUtils.info(TAG, "执行play:" + path);
            play();
        } else {
            LogUtils.warn(TAG, "正在播放，不进行播放:" + path);
        }
    }


}
