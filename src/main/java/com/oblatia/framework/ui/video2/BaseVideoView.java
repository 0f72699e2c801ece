/*
 * Wraps a shared, named video player in a RelativeLayout of overlays: a texture surface, cover and
 * last-frame images, loading spinners, a bottom progress bar, and layouts for the controls,
 * completion and error, the mobile-network prompt and dragging. Several views can bind the same
 * player through QuavolixPlayerEngine by playerName. A view counts as the owner only while the
 * player holds this view's viewBridge and the same play source, and most state changes check that
 * first. A play request flows through playFromSavedTime or playFromPosition into playInternal,
 * which runs checkBeforePlay (source, ownership handover, listener registration, network and Wi-Fi
 * gates) before it seeks, prepares and plays. The player then calls back into this view, which
 * updates the overlays and relays each event to registered listeners, while resume positions live
 * in a static map shared by all instances.
 */
package com.oblatia.framework.ui.video2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.danikula.videocache.t;
import com.quavolix.media.player.client.QuavolixPlayerEngine;
import com.quavolix.media.player.client.player.AbstractQuavolixPlayer;
import com.quavolix.media.player.client.player.IPlayerCallback;
import com.quavolix.media.player.client.player.QuavolixPlayer;
import com.quavolix.media.player.client.ui.QuavolixPlayerTextureView;
import com.quavolix.media.player.client.ui.QuavolixPlayerView;
import com.oblatia.app.common.door.DoorConfig;
import com.oblatia.framework.common.AppCommon;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.event.MutableIntEvent;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.gray.VideoFrameUtils;
import com.oblatia.framework.ui.video.QuavolixVideoImageView;
import com.oblatia.framework.ui.video.SeekBarController;
import com.oblatia.framework.ui.video2.playback.PreloadHelper;
import com.oblatia.framework.ui.video2.playback.ScrollPlayHelper;
import com.oblatia.framework.ui.video2.playback.ViewPagerChangeHelper;
import com.oblatia.framework.ui.views.AroundCircleView;
import com.oblatia.framework.ui.views.VideoHorizontalProgressView;
import com.oblatia.framework.util.BitmapUtils;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the player callback interfaces itself so setupPlayer can register this one instance
 * for every player event. SeekBarController.SeekCallback and the progress bar visibility listener
 * route seek-bar drags and bottom-bar visibility changes into the same object.
 */
public class BaseVideoView extends RelativeLayout implements IPlayerCallback.OnPreparedListener, IPlayerCallback.OnLoadListener, IPlayerCallback.OnStartListener, IPlayerCallback.OnRendingStartListener, IPlayerCallback.OnCompleteListener, IPlayerCallback.OnSeekListener, SeekBarController.SeekCallback, IPlayerCallback.OnPauseListener, IPlayerCallback.OnErrorListener, IPlayerCallback.OnStopListener, CustomProgressBar.OnVisibilityListener {
    /**
     * Values for setScaleType. The default scaleType holds SCALE_FILL, and only that value makes
     * the size-change listener pass the video size and sample aspect ratio on to the texture view.
     */
    public static final int SCALE_FIT = 1;
    public static final int SCALE_FILL = 2;
    private static final String TAG = BaseVideoView.class.getSimpleName();
    /**
     * Resume positions keyed by getUrlUniqueKey, static so every instance reads and writes the
     * same map. savePlayedTime writes it and playFromSavedTime reads it. replay and onComplete
     * drop one key, and clearSavedPositions empties it for all views.
     */
    protected static final ArrayMap<String, Long> playProgressCache = new ArrayMap();
    /**
     * Play source last checked by shouldToastNotWifi. It is updated on every check that gets past
     * parsing, so the mobile-data toast is skipped when the same source is checked twice in a row.
     */
    private static String TOASTED_URL = null;
    /**
     * Static, so once continueOnMobileNet sets it, every instance skips the mobile-network gate in
     * checkBeforePlay, checkIsNotWifi and onNetChangeEvent. Nothing in this class sets it back to
     * false.
     */
    public static boolean playWithMobileNet = false;
    /**
     * Shared parameter map sent with every statistics event from this class; each inflateLayout
     * call puts the same single entry again.
     */
    protected static final HashMap<String, String> statisticsParams = new HashMap();
    protected QuavolixPlayerTextureView textureView;
    protected VideoMobileNetworkLayout mobileNetworkLayout;
    protected ProgressBar loadingProgressBar;
    protected VideoCompleteLayout completeLayout;
    protected VideoOperateLayout operateLayout;
    protected VideoDragLayout dragLayout;
    protected CustomProgressBar bottomProgressBar;
    protected ViewGroup playArea;
    protected QuavolixVideoImageView pauseImageView;
    protected LoaderImageView coverImageView;
    /**
     * True while the cover may be hidden because frames are, or are about to be, drawn. It is set
     * when playing from start, on a preloaded source, and on rendering start in cover-optimisation
     * mode; onPause and onStop clear it. The delayed cover-hiding runnables read it when they run,
     * so a pause within their delay keeps the cover.
     */
    protected boolean coverRendering;
    protected String playSource;
    protected SeekBarController seekBarController;
    private Bitmap pausedBitmap;
    protected View fullScreenEmptyView;
    /**
     * When set, a missing network neither blocks playback in checkBeforePlay nor stops it in
     * checkIsNotWifi, as long as loading is false.
     */
    private boolean needCachePlayWithoutNet;
    private boolean hideAllView;
    private IPlayerCallback.OnVideoSizeChangeListener videoSizeChangeListener;
    private SeekStateListener seekStateListener;
    private boolean needWifiCheck = true;
    /**
     * Key for QuavolixPlayerEngine.bindPlayer. Views given the same name share one player and
     * compete for it through their bridges.
     */
    protected String playerName = "meetyouplayer_default_main";
    private boolean toastWhenNotWifi = true;
    /**
     * Video size text in the form of a number followed by M. shouldToastNotWifi removes every M
     * and parses the rest as a float, so "12.5M" gives 12.5, and the default gives 0, which never
     * reaches a positive threshold.
     */
    private String videoSizeText = "0M";
    /**
     * Last position reported by onProgress while this view was playing. Zero means there is
     * nothing to save, since savePlayedTime skips zero.
     */
    protected long playedTime = 0L;
    private List<VideoStateListener> videoStateListeners;
    private List<IPlayerCallback.OnStartListener> startListeners;
    private List<IPlayerCallback.OnStopListener> stopListeners;
    private List<IPlayerCallback.OnRendingStartListener> renderingStartListeners;
    /**
     * Mirrors the latest load state accepted by onLoad. checkBeforePlay and checkIsNotWifi read it
     * to decide whether cache playback without a network applies.
     */
    protected boolean loading = false;
    private boolean showOperateLayout = true;
    /**
     * When false, resuming a paused player that this view owns ignores the cached position and
     * continues from where the player paused.
     */
    private boolean playWithLastTimeIfPause = false;
    /**
     * Both helpers receive this view and are told of window attach and detach in
     * onAttachedToWindow and releaseResources.
     */
    protected ScrollPlayHelper lifecycleBridge = new ScrollPlayHelper(this);
    protected ViewPagerChangeHelper screenBridge = new ViewPagerChangeHelper(this);
    /**
     * Each instance creates its own bridge and never replaces it; isCurrentBridge compares it by
     * identity with the player's current bridge.
     */
    private VideoPlayerAdapter viewBridge = new VideoPlayerAdapter(this);
    /**
     * Starts as SCALE_FILL, so the video size is applied to the texture view unless setScaleType
     * picks another value.
     */
    private int scaleType = 2;
    private ImageView muteImageView;
    /**
     * Screen width taken when the layout is inflated. The texture measure interceptor scales to
     * it, so a later rotation keeps the old width until recreateView inflates again.
     */
    private int screenWidth = 0;
    private boolean fetcherEnabled = true;
    private boolean useHardware = false;
    private boolean checkNetwork = true;
    /**
     * Bitmap config for captured pause frames; null means ARGB_8888.
     */
    private Bitmap.Config pausedBitmapConfig;
    private boolean keepScreenOnWhilePlaying = true;
    private boolean fullScreenAtComplete = false;
    /**
     * True after initView and false from startLoading onward; isViewInitialized exposes it.
     */
    private boolean viewInitialized = false;
    private boolean seekCompleted = false;
    private boolean pausePicAutoRotate = false;
    private boolean hideSeekBarAndTime = false;
    private boolean onlyHideBottomProgress = false;
    /**
     * Keeps the bottom progress bar in use even when all views are hidden, as
     * shouldShowBottomProgress shows.
     */
    private boolean showBottomProgress = false;
    /**
     * Cover-optimisation mode. The cover is hidden by a dedicated rendering-start listener or
     * after a 200 ms delay instead of at once.
     */
    private boolean optCoverImage = false;
    /**
     * Enables resizing of the cover to the decoded video size in showVideoCover; two setters write
     * it.
     */
    private boolean optCoverImageWhenComplete = false;
    private int videoWidth;
    private int videoHeight;
    /**
     * Chooses the horizontal bar over the circular spinner. It is read from the XML attribute at
     * construction and can be changed later by a setter.
     */
    private boolean horizontalProgressStyle = false;
    protected VideoHorizontalProgressView horizontalProgressView;
    protected boolean scrollExitFullScreen = false;
    /**
     * Gates the pause that the activity callbacks perform when the host activity pauses.
     */
    private boolean pausePlayWhenOnPause = true;
    private boolean noNetShowToast = true;
    /**
     * When false, onError still saves, stops and notifies listeners, but leaves the error layout
     * and the texture as they are.
     */
    protected boolean errorHandling = true;
    /**
     * Colour strings kept so that each colour setter can rebuild both progress layers; a blank
     * value means that layer is not built.
     */
    private String progressBarColor = null;
    private String secondaryProgressBarColor = null;
    /**
     * The callbacks other than destroy act only when the view's context is that exact Activity. A
     * view built with a wrapped context never matches them; destroy unwraps the context to match.
     */
    private Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            if (activity == BaseVideoView.this.getContext()) {
                BaseVideoView.this.onCreateActivity(bundle);
            }

        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (activity == BaseVideoView.this.getContext()) {
                BaseVideoView.this.onStartActivity();
            }

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity == BaseVideoView.this.getContext()) {
                BaseVideoView.this.onResumeActivity();
            }

        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Besides the context match, the pause on activity pause is skipped when
            // setPausePlayWhenOnPause has turned it off.
            if (activity == BaseVideoView.this.getContext() && BaseVideoView.this.pausePlayWhenOnPause) {
                BaseVideoView.this.pausePlayOnActivityPause();
            }

        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activity == BaseVideoView.this.getContext()) {
                BaseVideoView.this.onStopActivity();
            }

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Once the host matches, releaseOnDestroy unbinds the player, unregisters these
            // callbacks and releases resources.
            if (BaseVideoView.this.isHostActivity(activity)) {
                BaseVideoView.this.releaseOnDestroy();
            }

        }
    };
    private boolean enableTextureViewOpt = false;
    private boolean showErrorToast = true;
    private ManualPlayListener manualPlayListener = null;
    /**
     * Last value given to showLoadingProgressBar. A repeated call with the same value returns at
     * once, so a first call with false does nothing.
     */
    private boolean loadingShown = false;
    /**
     * Bound to the looper of the thread that builds the view. It holds only the delayed
     * cover-hiding posts, which removeCallbacksAndMessages(null) cancels before each new post.
     */
    private Handler handler = new Handler();

    public BaseVideoView(Context context) {
        this(context, (AttributeSet) null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * The layout is inflated before the styled attributes are read, so inflateLayout and initView
     * run with horizontalProgressStyle still false. The TypedArray is recycled as the platform
     * requires.
     */
    public BaseVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.inflateLayout();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BaseVideoView);
        this.horizontalProgressStyle = ta.getBoolean(R.styleable.BaseVideoView_showHorizontalProgressStyle, false);
        ta.recycle();
    }

    /**
     * Passed as the second argument to bindPlayer on every getQuavolixPlayer call; subclasses may
     * override it.
     */
    protected boolean shouldBindPlayer() {
        return true;
    }

    /**
     * Walks the ContextWrapper chain from the view's context until it finds the activity or
     * reaches a context that is not a wrapper. An Activity is itself a ContextWrapper, so it is
     * compared before unwrapping; a theme wrapper around the activity, for example, matches on the
     * second step.
     */
    private boolean isHostActivity(Activity activity) {
        Context context = this.getContext();
        while (context instanceof ContextWrapper) {
            if (context == activity) {
                return true;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }

    private boolean isDisabled() {
        return false;
    }

    /**
     * Returns true unconditionally in this class.
     */
    public boolean canPlay() {
        return true;
    }

    /**
     * Clears viewInitialized so isViewInitialized reports false until the next initView. It also
     * shows the texture that initView hid, so frames can be drawn.
     */
    private void startLoading(boolean showLoading) {
        this.viewInitialized = false;
        this.textureView.setVisibility(View.VISIBLE);
        this.showLoadingProgressBar(showLoading);
    }

    /**
     * The source is set before prepare so that the player prepares the current playSource.
     */
    private void prepareQuavolixPlayer() {
        LogUtils.d(TAG, "prepare");
        this.getQuavolixPlayer().setPlaySource(this.playSource);
        this.getQuavolixPlayer().prepare();
    }

    /**
     * Recycles only a live bitmap and drops the reference, so calling it twice in a row does
     * nothing the second time.
     */
    private void recyclePausedBitmap() {
        if (this.pausedBitmap != null && !this.pausedBitmap.isRecycled()) {
            LogUtils.d(TAG, "showLastFrameImage....mPauseBitmap.recycle()");
            this.pausedBitmap.recycle();
            this.pausedBitmap = null;
        }

    }

    /**
     * False only when all views are hidden and the bottom progress was not explicitly enabled;
     * with hideAllView false it is always true.
     */
    private boolean shouldShowBottomProgress() {
        return !this.hideAllView || this.showBottomProgress;
    }

    /**
     * Writes only when this view owns the player and has a non-zero position, so a fresh or reset
     * view never overwrites a saved position with zero. Any exception is printed and swallowed.
     */
    private void savePlayedTime() {
        try {
            if (this.isCurrentBridge() && this.playedTime != 0L) {
                playProgressCache.put(this.getUrlUniqueKey(), this.playedTime);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    private void stopQuavolixPlayer() {

        if (this.getQuavolixPlayer() != null) {
            this.getQuavolixPlayer().stop();
        }

    }

    /**
     * Captures the current texture frame at two thirds of the view size. The division comes first,
     * so a 1080 by 607 view gives 720 by 404, while a side under 3 pixels yields 0 and returns
     * null, as does an unavailable surface.
     */
    private Bitmap getPausedBitmap() {
        int viewWidth = this.textureView.getWidth();
        int viewHeight = this.textureView.getHeight();
        int surfaceWidth = viewWidth / 3 * 2;
        int surfaceHeight = viewHeight / 3 * 2;
        if (this.textureView.isAvailable() && surfaceWidth > 0 && surfaceHeight > 0) {
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            if (this.pausedBitmapConfig != null) {
                config = this.pausedBitmapConfig;
            }

            Bitmap bitmap = Bitmap.createBitmap(this.getResources().getDisplayMetrics(), surfaceWidth, surfaceHeight, config);
            return this.textureView.getBitmap(bitmap);
        } else {
            return null;
        }
    }

    /**
     * Runs the gates in order and stops at the first failure: empty source; then, after taking the
     * player over, no network, mobile network, and already playing. setupPlayer runs before the
     * network gates, so even a refused play leaves the player bound to this view and its
     * listeners.
     */
    private boolean checkBeforePlay() {

        boolean isWifi = NetworkUtil.isWifi(this.getContext());
        if (StringUtils.isEmpty(this.playSource)) {
            LogUtils.d(TAG, "checkBeforePlay...play source is empty");
            return false;
        } else {
            // If another view's bridge holds the player, that bridge is reset first so it gives up
            // the shared player.
            if (this.getQuavolixPlayer().getQuavolixBridge() != this.viewBridge && this.getQuavolixPlayer().getQuavolixBridge() != null) {
                this.getQuavolixPlayer().getQuavolixBridge().reset();
            }

            this.setupPlayer();
            if (this.checkNetwork && !NetworkUtil.isNetworkAvailable(this.getContext())) {
                // Without a network, playing from cache is allowed only when that option is on and
                // nothing is loading. Otherwise the error layout and, if enabled, a toast are
                // shown.
                if (this.needCachePlayWithoutNet && !this.loading) {
                    LogUtils.v(TAG, "play video by cache without net");
                    return true;
                } else {
                    LogUtils.d(TAG, this.viewBridge + ",无网络，显示网络错误");
                    if (this.noNetShowToast) {
                        ToastUtil.showToast(AppContextHolder.getContext(), "咦？网络不见了，请检查网络连接");
                    }

                    this.completeLayout.showError(this.getVideoLoadErrorRes());
                    LogUtils.d(TAG, "checkBeforePlay...no net work");
                    return false;
                }
            } else if (!playWithMobileNet && !isWifi && this.needWifiCheck) {
                this.showMobileNetworkLayout();
                LogUtils.d(TAG, "checkBeforePlay...not wifi");
                return false;
            } else if (this.getQuavolixPlayer().isPlaying()) {
                LogUtils.d(TAG, "checkBeforePlay...is playing");
                return false;
            } else {
                LogUtils.d(TAG, "checkBeforePlay...OK!!!");
                return true;
            }
        }
    }

    /**
     * Called while loading, or after a network change, to stop a load that can no longer continue.
     * With no connection it saves the position, stops, shows the error and hides the texture,
     * unless cache playback without a network applies. On a connected network that is neither none
     * nor Wi-Fi, and with the Wi-Fi gate active, it saves, stops and shows the mobile prompt. On
     * Wi-Fi it does nothing.
     */
    private void checkIsNotWifi() {
        int networkType = NetworkUtil.getNetworkType(this.getContext());
        if (!NetworkUtil.isConnected(this.getContext())) {
            if (this.needCachePlayWithoutNet && !this.loading) {
                LogUtils.v(TAG, "skip wifi check before play video by cache without net");
            } else {
                LogUtils.d(TAG, "checkIsNotWifi....loading is true and no network");
                this.savePlayedTime();
                this.stopQuavolixPlayer();
                this.completeLayout.showError(this.getVideoLoadErrorRes());
                this.textureView.setVisibility(View.INVISIBLE);
                if (this.noNetShowToast) {
                    ToastUtil.showToast(this.getContext(), R.string.no_internet_for_loading);
                }
            }
        } else if (networkType != NetworkUtil.TYPE_NONE && networkType != NetworkUtil.TYPE_WIFI && !playWithMobileNet && this.needWifiCheck) {
            LogUtils.d(TAG, "checkIsNotWifi....loading is true and mobile network");
            this.savePlayedTime();
            this.stopQuavolixPlayer();
            this.showMobileNetworkLayout();
        }

    }

    /**
     * Besides answering ownership, it resets the operate layout when this view does not own the
     * player, so callbacks caused by another view leave these controls reset.
     */
    private boolean checkCurrentBridge() {
        if (!this.isCurrentBridge()) {
            this.operateLayout.resetOperateView();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Order matters: findViews fills the child fields that initSeekBarController and initView use.
     * The root is inflated without a parent and added with MATCH_PARENT params. recreateView calls
     * this again after removing all children, which rebuilds every child reference and creates a
     * new SeekBarController.
     */
    private void inflateLayout() {
        this.screenWidth = DeviceUtils.getScreenWidth(AppContextHolder.getContext());
        View rootView = ViewInflaterProvider.from(this.getContext()).getLayoutInflater().inflate(R.layout.base_video_view, null);
        this.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.findViews();
        this.initSeekBarController();
        this.initView();
        statisticsParams.put("类型", "原生");
    }

    /**
     * Applies the player options and registers this view for all player callbacks before each
     * play, since another view may have registered itself on the shared player in between.
     */
    private void setupPlayer() {
        this.getQuavolixPlayer().setFetcher(this.fetcherEnabled);
        this.getQuavolixPlayer().useHardware(this.useHardware);
        // On API 30 and above, when t.c() is true and the disable8kVideo config is not valid,
        // hardware decoding is turned on regardless of setUseHardware.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && t.c() && !ConfigHelper.companion.isValid(AppContextHolder.getContext(), "disable8kVideo")) {
            this.getQuavolixPlayer().useHardware(true);
            this.getQuavolixPlayer().set265HardwareReally(true);
        }

        this.seekBarController.bindPlayer((QuavolixPlayer) this.getQuavolixPlayer());
        this.getQuavolixPlayer().setOnPreparedListener(this);
        this.getQuavolixPlayer().setOnStartListener(this);
        this.getQuavolixPlayer().setOnPauseListener(this);
        this.getQuavolixPlayer().setOnLoadListener(this);
        this.getQuavolixPlayer().setOnRendingStartListener(this);
        this.getQuavolixPlayer().setOnCompleteListener(this);
        this.getQuavolixPlayer().setOnSeekListener(this);
        this.getQuavolixPlayer().setOnErrorListener(this);
        this.getQuavolixPlayer().setOnStopListener(this);
        // Stores the decoded size for getVideoWidth, getVideoHeight and the cover sizing in
        // showVideoCover. It then forwards the size to the listener given to
        // setOnVideoSizeChangeListener.
        this.getQuavolixPlayer().setOnVideoSizeChangeListener(new IPlayerCallback.OnVideoSizeChangeListener() {
            @Override
            public void onVideoSizeChange(QuavolixPlayerView quavolixPlayerView, int width, int height, int vw, int vh) {
                LogUtils.v(BaseVideoView.TAG, "onSetVideoViewLayout:" + height + "," + width);
                BaseVideoView.this.videoWidth = width;
                BaseVideoView.this.videoHeight = height;
                if (BaseVideoView.this.scaleType == 2) {
                    BaseVideoView.this.textureView.setVideoSampleAspectRatio(vw, vh);
                    BaseVideoView.this.textureView.setVideoSize(width, height);
                }
                if (BaseVideoView.this.videoSizeChangeListener != null) {
                    BaseVideoView.this.videoSizeChangeListener.onVideoSizeChange(quavolixPlayerView, width, height, vw, vh);
                }
            }
        });
        // In cover-optimisation mode, a second rendering-start listener is set after the plain
        // registration above. It marks rendering, calls the cover hook and hides a visible cover
        // at once.
        if (this.optCoverImage) {
            this.getQuavolixPlayer().setOnRendingStartListener(new IPlayerCallback.OnRendingStartListener() {
                @Override
                public void onRendingStart() {
                    BaseVideoView.this.coverRendering = true;
                    BaseVideoView.this.updateCoverVisibility(BaseVideoView.this.coverImageView, GONE, true);
                    if (BaseVideoView.this.coverImageView != null && BaseVideoView.this.coverImageView.getVisibility() == VISIBLE) {
                        BaseVideoView.this.coverImageView.setVisibility(GONE);
                        LogUtils.i(BaseVideoView.TAG, "0隐藏了封面");
                    }

                    if (BaseVideoView.this.coverImageView != null) {
                        LogUtils.i(BaseVideoView.TAG, "==>onRendingStart " + BaseVideoView.this.coverImageView.getVisibility() + " " + BaseVideoView.this.coverImageView.hashCode());
                    } else {
                        LogUtils.i(BaseVideoView.TAG, "==>onRendingStart ");
                    }

                }
            });
        }

        // The bridge is bound last, so the player gets this view's surface only once all listeners
        // are in place.
        this.getQuavolixPlayer().setQuavolixViewBridge(this.viewBridge);
        // When the surface is created or destroyed while this view owns the player, the texture's
        // surface is cleared and the bridge is rebound, so the player attaches to the current
        // surface. Returning true from the destroy callback lets TextureView release the
        // SurfaceTexture itself.
        this.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                if (BaseVideoView.this.getQuavolixPlayer().getQuavolixBridge() == BaseVideoView.this.viewBridge) {
                    LogUtils.v(BaseVideoView.TAG, "onSurfaceTextureAvailable..." + BaseVideoView.this.playSource);
                    BaseVideoView.this.textureView.setSurface(null);
                    BaseVideoView.this.getQuavolixPlayer().setQuavolixViewBridge(BaseVideoView.this.viewBridge);
                }

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (BaseVideoView.this.getQuavolixPlayer().getQuavolixBridge() == BaseVideoView.this.viewBridge) {
                    LogUtils.v(BaseVideoView.TAG, "onSurfaceTextureDestroyed..." + BaseVideoView.this.playSource);
                    BaseVideoView.this.textureView.setSurface(null);
                    BaseVideoView.this.getQuavolixPlayer().setQuavolixViewBridge(BaseVideoView.this.viewBridge);
                }

                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
    }

    protected void findViews() {
        this.playArea = (ViewGroup) this.findViewById(R.id.video_play_area_rl);
        this.textureView = (QuavolixPlayerTextureView) this.findViewById(R.id.video_texture_view);
        // With the texture optimisation on, the measured size is scaled to the screen width
        // captured at inflation. For a 1920 by 1080 measure at rotation 0 and a screen width of
        // 1080, the height becomes 1080*1080/1920 = 607. At rotation 90 the same input gives 1920
        // by 1080. With the option off, an empty array is returned.
        this.textureView.setOnMeasuerInterceptor(new QuavolixPlayerTextureView.onMeasureInterceptor() {
            @Override
            public int[] onMeasure(int width, int height) {
                float rotation = BaseVideoView.this.textureView.getRotation();
                LogUtils.i(BaseVideoView.TAG, "quavolixPlayerTextureView onMesure Result width:" + width + " height:" + height + " rotation:" + rotation);
                if (BaseVideoView.this.enableTextureViewOpt) {
                    // Fit to the screen width; a video turned by 90 or 270 degrees swaps its sides
                    if (rotation != 90.0F && rotation != 270.0F) {
                        int fitHeight = BaseVideoView.this.screenWidth * height / width;
                        LogUtils.d(BaseVideoView.TAG, "2优化后 quavolixPlayerTextureView width:" + BaseVideoView.this.screenWidth + " height:" + fitHeight + " rotation:" + rotation);
                        return new int[]{BaseVideoView.this.screenWidth, fitHeight};
                    }
                    int fitWidth = width * BaseVideoView.this.screenWidth / height;
                    LogUtils.d(BaseVideoView.TAG, "1优化后 quavolixPlayerTextureView width:" + fitWidth + " height:" + BaseVideoView.this.screenWidth + " rotation:" + rotation);
                    return new int[]{fitWidth, BaseVideoView.this.screenWidth};
                }
                return new int[0];
            }
        });
        this.fullScreenEmptyView = this.findViewById(R.id.fullscreen_empty_view);
        this.bottomProgressBar = (CustomProgressBar) this.findViewById(R.id.video_play_progress);
        this.pauseImageView = (QuavolixVideoImageView) this.findViewById(R.id.video_pause_imv);
        this.coverImageView = (LoaderImageView) this.findViewById(R.id.video_cover_imv);
        this.loadingProgressBar = (ProgressBar) this.findViewById(R.id.video_operate_loading_pb);
        this.horizontalProgressView = (VideoHorizontalProgressView) this.findViewById(R.id.video_loading_horizontal_view);
        this.mobileNetworkLayout = (VideoMobileNetworkLayout) this.findViewById(R.id.quavolix_video_mobile_network_layout);
        this.completeLayout = (VideoCompleteLayout) this.findViewById(R.id.quavolix_video_complete_layout);
        this.operateLayout = (VideoOperateLayout) this.findViewById(R.id.quavolix_video_operate_layout);
        this.dragLayout = (VideoDragLayout) this.findViewById(R.id.quavolix_video_drag_layout);
        this.muteImageView = (ImageView) this.findViewById(R.id.video_voice_mute_imv);
        // Each child layout gets a back reference to this view, and the bottom bar reports its
        // visibility changes to onProgressBarVisibilityChanged.
        this.completeLayout.setVideoView(this);
        this.operateLayout.setVideoView(this);
        this.operateLayout.setMuteIv(this.muteImageView);
        this.mobileNetworkLayout.setVideoView(this);
        this.dragLayout.setVideoView(this);
        this.bottomProgressBar.setOnVisibilityListener(this);
    }

    /**
     * The bottom bar is bound only if shouldShowBottomProgress holds at this moment. At
     * construction hideAllView is still false, so the bar is always bound then, while recreateView
     * uses whatever flags have been set by that time.
     */
    protected void initSeekBarController() {
        this.seekBarController = new SeekBarController();
        this.seekBarController.bindSeekBar(this.operateLayout.getSeekBar());
        this.seekBarController.setSeekCallback(this);
        if (this.shouldShowBottomProgress()) {
            this.seekBarController.bindProgressBar(this.bottomProgressBar);
        }

    }

    /**
     * Returns the view to its idle look. The position is saved before playedTime is zeroed, so
     * resetting a playing view keeps its resume point. The cover is shown, and the texture,
     * spinner, last frame and bottom bar are hidden.
     */
    public void initView() {
        LogUtils.d(TAG, this.viewBridge + ",initView");
        this.savePlayedTime();
        this.playedTime = 0L;
        this.operateLayout.resetOperateView();
        this.showVideoCover();
        this.loadingProgressBar.setVisibility(GONE);
        this.showLastFrameImage(false);
        this.textureView.setVisibility(View.INVISIBLE);
        this.bottomProgressBar.setVisibility(GONE);
        this.viewInitialized = true;
    }

    /**
     * Drops the saved position and zeroes both progress bars before playing from start, so the
     * next play cannot pick up the old position.
     */
    public void replay() {
        String urlUniqueKey = this.getUrlUniqueKey();
        LogUtils.d(TAG, "replay..." + this.playSource + ",current:" + urlUniqueKey);
        playProgressCache.remove(urlUniqueKey);
        this.playedTime = 0L;
        this.operateLayout.getSeekBar().setProgress(0);
        if (this.shouldShowBottomProgress()) {
            this.bottomProgressBar.setProgress(0);
        }

        this.playFromStart();
        this.onReplayEvent();
    }

    /**
     * These entry points differ only in the two flags passed to playFromSavedTime: whether loading
     * is shown, and whether playback is forced to seek to zero.
     */
    public void playFromStart() {
        this.playFromSavedTime(true, true);
    }

    public void resumePlay() {
        this.playFromSavedTime(true, false);
    }

    public void resumePlayWithFlag(boolean shouldShowLoading) {
        this.playFromSavedTime(shouldShowLoading, false);
    }

    public void resumePlayDefault() {
        this.resumePlay();
    }

    /**
     * If this view owns a paused player and playWithLastTimeIfPause is off, playback resumes in
     * place. Position 0 makes playInternal skip the seek, and fromStart is ignored. Otherwise the
     * saved position for the key is loaded, or zero if there is none; a saved 15000, for example,
     * is passed on and sought to, unless fromStart forces a seek to 0.
     */
    public void playFromSavedTime(boolean showLoading, boolean fromStart) {

        if (this.isCurrentBridge() && this.getQuavolixPlayer().isPaused() && !this.playWithLastTimeIfPause) {
            this.playFromPositionWithFlag(0L, showLoading);
        } else {
            String urlKey = this.getUrlUniqueKey();
            if (playProgressCache.containsKey(urlKey)) {
                this.playedTime = (Long) playProgressCache.get(urlKey);
                LogUtils.v(TAG, "已保存了该链接的视频的播放时间：" + this.playedTime);
            } else {
                this.playedTime = 0L;
                LogUtils.v(TAG, "未保存该链接的视频的播放时间");
            }

            this.playInternal(this.playedTime, showLoading, fromStart);
        }
    }

    public void playFromPosition(long position) {
        this.playFromPositionWithFlag(position, true);
    }

    public void playFromPositionWithFlag(long position, boolean showLoading) {
        this.playInternal(position, showLoading, false);
    }

    /**
     * When checkBeforePlay refuses, the method returns without touching the overlays. A player
     * that is still preparing is stopped first, so that a fresh prepare starts.
     */
    public void playInternal(long position, boolean showLoading, boolean fromStart) {
        LogUtils.d(TAG, this.viewBridge + ",play:" + this.playSource + " ,time=" + position);
        if (!this.checkBeforePlay()) {
            return;
        }

        boolean isWifi = NetworkUtil.isWifi(this.getContext());
        if (this.getQuavolixPlayer().isPreparing()) {
            LogUtils.d(TAG, this.viewBridge + ",current bridge is preparing,so  reset!");
            this.stopQuavolixPlayer();
        }

        // Playing from start marks the cover as rendering, so that the loading code can hide it.
        if (fromStart) {
            this.coverRendering = true;
        }

        this.startLoading(showLoading);
        // Seeks happen before prepare and play. fromStart seeks to 0, a positive position seeks
        // there, and zero or a negative position means no seek.
        if (fromStart) {
            this.getQuavolixPlayer().seek(0L);
        } else if (position > 0L) {
            this.getQuavolixPlayer().seek(position);
        }

        // A paused player simply resumes. Otherwise the player is prepared if needed and started,
        // and only then may the mobile-data toast appear. That takes the toast option on, a
        // connection that is not Wi-Fi, and agreement from shouldToastNotWifi.
        if (this.getQuavolixPlayer().isPaused()) {
            this.getQuavolixPlayer().play();
        } else {
            if (!this.getQuavolixPlayer().isPerpared()) {
                this.prepareQuavolixPlayer();
            }

            this.getQuavolixPlayer().play();
            String cachePath = QuavolixPlayerEngine.Instance().getCachePathBySource(this.playSource);
            if (this.toastWhenNotWifi && !isWifi && NetworkUtil.isConnected(this.getContext()) && this.shouldToastNotWifi(cachePath)) {
                this.showFlowTipToast();
            }
        }
    }

    /**
     * Decides the mobile-data toast from the remote config entry VideoNetFlowNoticeThreshold, and
     * a non-integer value means no toast. Example: threshold 10, status on, videoSizeText 12.5M, a
     * source different from the last one checked and no cache path give 12.5 >= 10, so true. Any
     * exception, such as an unparsable size, returns false before TOASTED_URL is updated.
     */
    protected boolean shouldToastNotWifi(String cachePath) {
        try {
            Object oVideoSize = DoorConfig.getValue(this.getContext(), "VideoNetFlowNoticeThreshold", "value");
            if (!(oVideoSize instanceof Integer)) {
                return false;
            } else {
                int threshold = (Integer) oVideoSize;
                boolean enable = DoorConfig.getStatus(this.getContext(), "VideoNetFlowNoticeThreshold");
                LogUtils.d(TAG, "isToastWhenNotWifi:value=" + threshold + ",status=" + enable + ",size=" + this.videoSizeText);
                float videoSize = Float.parseFloat(this.videoSizeText.replaceAll("M", ""));
                LogUtils.d(TAG, "isToastWhenNotWifi:mPlaySource=" + this.playSource);
                LogUtils.d(TAG, "isToastWhenNotWifi:TOASTED_URL=" + TOASTED_URL);
                LogUtils.d(TAG, "isToastWhenNotWifi:cachePath=" + cachePath);
                boolean isToast = enable && videoSize >= threshold && !this.playSource.equals(TOASTED_URL) && TextUtils.isEmpty(cachePath);
                TOASTED_URL = this.playSource;
                return isToast;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * At position zero the toast includes videoSizeText; later in playback a shorter notice is
     * shown. Either way the toast statistic is reported.
     */
    protected void showFlowTipToast() {
        if (this.getQuavolixPlayer().getCurrentPos() == 0L) {
            ToastUtil.showToast(this.getContext(), "正在使用流量播放，本视频约" + this.videoSizeText);
        } else {
            ToastUtil.showToast(this.getContext(), "继续播放将消耗流量");
        }

        this.onNotWifiToastEvent();
    }

    public void loadVideoCover(String url, int width, int height) {
        this.loadVideoCoverWithOptions(url, width, height, false);
    }

    /**
     * memoryCacheOnly is applied only to URLs containing .gif; other URLs get only the size
     * options.
     */
    public void loadVideoCoverWithOptions(String url, int width, int height, boolean memoryCacheOnly) {
        ImageLoadOptions options = new ImageLoadOptions();
        options.width = width;
        options.height = height;
        if (url != null && url.contains(".gif")) {
            options.memoryCacheOnly = memoryCacheOnly;
        }

        this.loadCoverImage(url, options);
    }

    public void setNeedWifiCheck(boolean needWifiCheck) {
        this.needWifiCheck = needWifiCheck;
    }

    /**
     * A local path (one not starting with http) containing .mp4 has its frame extracted directly,
     * unless simple cover mode is on or the disableVideoCoverOpt config is valid. The size read on
     * that path is only logged, and the options are not used there. If no frame comes back, or for
     * any other URL, ImageLoader loads the image into the cover view.
     */
    public void loadCoverImage(String url, ImageLoadOptions options) {
        if (!AppCommon.isSimpleCoverMode() && url != null && !url.startsWith("http") && url.contains(".mp4") && !ConfigHelper.companion.isValid(AppContextHolder.getContext(), "disableVideoCoverOpt")) {
            int[] arr = VideoFrameUtils.getVideoSize(url);
            LogUtils.i(TAG, "本地视频宽高为 width：" + arr[0] + " height:" + arr[1] + " path:" + url);
            Bitmap bitmap = VideoFrameUtils.getVideoFrame(url);
            if (bitmap != null) {
                LogUtils.i(TAG, "封面Bitmap宽高为 width：" + bitmap.getWidth() + " height:" + bitmap.getHeight());
                this.coverImageView.setImageBitmap(bitmap);
            } else {
                LogUtils.d(TAG, "获取不到本地视频封面,改为ImageLoader加载");
                ImageLoader.getInstance().loadImage(this.getContext(), this.coverImageView, url, options, null);
            }
        } else {
            ImageLoader.getInstance().loadImage(this.getContext(), this.coverImageView, url, options, null);
        }

    }

    public void saveProgress() {
        this.savePlayedTime();
    }

    /**
     * Showing recycles the previous capture and takes a new one. When auto-rotate is on and the
     * video rotation is positive, the capture is rotated before display, and a null capture is set
     * as it is. Hiding only changes visibility and keeps the bitmap until the next capture. An
     * OutOfMemoryError is swallowed silently.
     */
    public void showLastFrameImage(boolean isShow) {
        try {
            LogUtils.i(TAG, "showLastFrameImage....isShow=" + isShow);
            if (isShow) {
                this.pauseImageView.setVisibility(View.VISIBLE);
                this.recyclePausedBitmap();
                this.pausedBitmap = this.getPausedBitmap();
                if (this.pausedBitmap != null) {
                    LogUtils.i(TAG, "showLastFrameImage....mPauseBitmap width" + this.pausedBitmap.getWidth() + " height:" + this.pausedBitmap.getHeight());
                }

                int videoAngle = this.textureView.getMeasureHelper().getVideoRotationDegree();
                if (this.pausePicAutoRotate && videoAngle > 0 && this.pausedBitmap != null) {
                    this.pausedBitmap = BitmapUtils.rotateBitmap(this.pausedBitmap, videoAngle);
                }

                this.pauseImageView.setImageBitmap(this.pausedBitmap);
            } else {
                this.pauseImageView.setVisibility(GONE);
            }
        } catch (OutOfMemoryError error) {
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Toggles the loading visuals and returns early when the state is unchanged. A preloaded
     * source at position zero skips both spinners and hides the cover, either at once or, in
     * cover-optimisation mode, after 200 ms. Other sources get the circular or horizontal spinner
     * according to style, the circle only when not preloaded, and the bottom bar, complete layout
     * and play button are hidden.
     */
    public void showLoadingProgressBar(boolean isShow) {
        if (this.loadingShown == isShow) {
            return;
        }

        this.loadingShown = isShow;
        LogUtils.d(TAG, "showLoadingProgressBar:isShow=" + isShow + ",mLoadingPb.isShown()=" + this.loadingProgressBar.isShown());
        if (isShow) {
            // A preloaded source starting from zero is treated as already rendering, so no spinner
            // appears.
            if (this.playSource != null && this.playedTime == 0L && PreloadHelper.getInstance().isPreloaded(this.playSource)) {
                this.loadingProgressBar.setVisibility(GONE);
                this.horizontalProgressView.setVisibility(GONE);
                this.coverRendering = true;
                if (!this.optCoverImage) {
                    if (this.coverImageView.getVisibility() == VISIBLE) {
                        this.coverImageView.setVisibility(GONE);
                        LogUtils.i(TAG, "x隐藏了封面");
                    }
                } else {
                    this.handler.removeCallbacksAndMessages(null);
                    // Pending cover posts are cancelled first so only the latest one runs. After
                    // 200 ms the cover hook runs, and the cover is hidden only if coverRendering
                    // is still true, so a pause or stop in between keeps it.
                    this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BaseVideoView.this.updateCoverVisibility(BaseVideoView.this.coverImageView, GONE, BaseVideoView.this.coverRendering);
                            if (BaseVideoView.this.coverImageView.getVisibility() == VISIBLE && BaseVideoView.this.coverRendering) {
                                BaseVideoView.this.coverImageView.setVisibility(GONE);
                                LogUtils.i(BaseVideoView.TAG, "2x隐藏了封面");
                            }

                        }
                    }, 200L);
                }
            } else {
                if (!PreloadHelper.getInstance().isPreloaded(this.playSource)) {
                    this.loadingProgressBar.setVisibility(this.horizontalProgressStyle ? GONE : VISIBLE);
                }

                this.horizontalProgressView.setVisibility(this.horizontalProgressStyle ? VISIBLE : GONE);
            }

            this.bottomProgressBar.setVisibility(this.hideAllView ? GONE : INVISIBLE);
            this.completeLayout.setVisibility(INVISIBLE);
            this.operateLayout.getPlayImv().setVisibility(INVISIBLE);
            this.operateLayout.updateLoadingState(true);
        } else {
            // Hiding the loading state reveals playback. The cover goes, with a delay in
            // optimisation mode, and the last frame shows only if the player is paused. The bottom
            // bar shows unless the seek bar and time are hidden, and the prompt, complete and drag
            // layouts are hidden.
            this.loadingProgressBar.setVisibility(GONE);
            if (!this.optCoverImage) {
                if (this.coverImageView.getVisibility() == VISIBLE) {
                    this.coverImageView.setVisibility(GONE);
                    LogUtils.i(TAG, "1隐藏了封面");
                }
            } else if (this.coverImageView.getVisibility() == VISIBLE) {
                this.handler.removeCallbacksAndMessages(null);
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaseVideoView.this.updateCoverVisibility(BaseVideoView.this.coverImageView, GONE, BaseVideoView.this.coverRendering);
                        if (BaseVideoView.this.coverImageView.getVisibility() == VISIBLE && BaseVideoView.this.coverRendering) {
                            BaseVideoView.this.coverImageView.setVisibility(GONE);
                            LogUtils.i(BaseVideoView.TAG, "2隐藏了封面");
                        }

                    }
                }, 200L);
            }

            this.horizontalProgressView.setVisibility(GONE);
            this.showLastFrameImage(this.getQuavolixPlayer().isPaused());
            if (this.shouldShowBottomProgress()) {
                if (this.hideSeekBarAndTime) {
                    this.bottomProgressBar.setVisibility(GONE);
                } else {
                    this.bottomProgressBar.setVisibility(View.VISIBLE);
                }
            }

            this.operateLayout.getPlayImv().setVisibility(INVISIBLE);
            this.operateLayout.setInitTotalTimeTvVisible(GONE);
            this.operateLayout.updateLoadingState(true);
            this.operateLayout.onLoadingFinished();
            this.completeLayout.setVisibility(INVISIBLE);
            this.dragLayout.setVisibility(INVISIBLE);
            this.mobileNetworkLayout.setVisibility(INVISIBLE);
        }

    }

    public void showMobileNetworkLayout() {
        this.mobileNetworkLayout.showLayout();
    }

    /**
     * Final, so subclasses cannot skip it. The named player is unbound only when the engine has a
     * context. Removal of the activity callbacks is posted to the main looper, so it runs after
     * the current callback returns. Each step has its own try, so a failure does not skip
     * releaseResources.
     */
    public final void releaseOnDestroy() {
        try {
            if (QuavolixPlayerEngine.Instance().getContext() != null) {
                QuavolixPlayerEngine.Instance().unbindPlayer(this.playerName);
            }

            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((Application) BaseVideoView.this.getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(BaseVideoView.this.activityCallbacks);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {
            this.releaseResources();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onProgressBarVisibilityChanged(int visibility) {
        if (this.isCompleted() && visibility == VISIBLE) {
            this.bottomProgressBar.setVisibility(GONE);
        }
    }

    /**
     * Acts only when attached and the owner. A preparing player cannot be paused, so it is
     * stopped; a playing one is paused, and the hook runs with no last frame. The position is
     * saved in every case that gets past the two checks.
     */
    public void pausePlayOnActivityPause() {

        try {
            if (!this.isAttachedToWindow()) {
                return;
            }

            if (!this.isCurrentBridge()) {
                return;
            }

            if (this.getQuavolixPlayer().isPreparing()) {
                this.stopQuavolixPlayer();
                this.operateLayout.onPausedExternally();
            } else if (this.isPlaying()) {
                this.pausePlay();
                this.afterPausePlay(false);
                this.operateLayout.onPausedExternally();
            }

            this.savePlayedTime();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    public void hideCompleteLayout() {
        this.completeLayout.hideLayout();
    }

    /**
     * Stops the shared player whether or not this view owns it, then resets the view, saving the
     * position first.
     */
    public void stopPlay() {
        LogUtils.d(TAG, "stopPlay");
        this.stopQuavolixPlayer();
        this.initView();
    }

    public void setUseHardware(boolean enable) {
        this.useHardware = enable;
    }

    public void setFetcherEnabled(boolean enable) {
        this.fetcherEnabled = enable;
    }

    /**
     * Detaches the event subscription and the helpers. When this view owns the player it saves the
     * position and resets, except during a full-screen switch, where playback is left running.
     * Exceptions are swallowed.
     */
    protected void releaseResources() {
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }

            this.lifecycleBridge.onViewDetached();
            this.screenBridge.onViewDetached();
            LogUtils.d(TAG, "onDetachedFromWindow isCurrentBridge()=" + this.isCurrentBridge() + ",mOperateLayout.isFullScreenSwitching()=" + this.operateLayout.isFullScreenSwitching());
            if (this.isCurrentBridge() && !this.operateLayout.isFullScreenSwitching()) {
                this.savePlayedTime();
                this.resetPlayer();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.i(TAG, "BaseVideo-window onAttachedToWindow:" + this.hashCode());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Application application = (Application) this.getContext().getApplicationContext();
        if (this.activityCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(this.activityCallbacks);
            application.registerActivityLifecycleCallbacks(this.activityCallbacks);
        }

        this.lifecycleBridge.onViewAttached();
        this.screenBridge.onViewAttached();
        if (this.operateLayout != null) {
            this.operateLayout.onViewAttached();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.i(TAG, "BaseVideo-window onDetachedFromWindow:" + this.hashCode());
        this.releaseResources();
    }

    /**
     * Stops the player, then rebuilds all children and their references from the layout.
     */
    public void recreateView() {
        this.stopQuavolixPlayer();
        this.removeAllViews();
        this.inflateLayout();
    }

    public void resetPlayer() {
        LogUtils.d(TAG, this.viewBridge + ",reset:" + this.getQuavolixPlayer().getPlaySource());
        this.stopQuavolixPlayer();
        this.initView();
    }

    /**
     * These state queries report false unless this view owns the player, so a view never sees
     * another view's playback state.
     */
    public boolean isPlaying() {
        return this.isCurrentBridge() && this.getQuavolixPlayer().isPlaying();
    }

    public boolean isPaused() {
        return this.isCurrentBridge() && this.getQuavolixPlayer().isPaused();
    }

    public boolean isCompleted() {
        return this.isCurrentBridge() && this.getQuavolixPlayer().isCompleted();
    }

    public boolean isStopped() {
        return this.isCurrentBridge() && this.getQuavolixPlayer().isStopped();
    }

    /**
     * Ownership needs both conditions: the player's bridge is this view's bridge, and the player's
     * source equals this view's non-empty source. Example: views A and B share a player name and B
     * plays the same URL; the bridge is B's, so A answers false. Any exception counts as not
     * owning the player.
     */
    public boolean isCurrentBridge() {
        boolean current = false;

        try {
            if (this.getQuavolixPlayer().getQuavolixBridge() == this.viewBridge && !TextUtils.isEmpty(this.playSource) && this.playSource.equals(this.getQuavolixPlayer().getPlaySource())) {
                current = true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            LogUtils.d(TAG, exception.getMessage());
        }

        return current;
    }

    public void onPlayBarVisibilityChanged(boolean showLastFrame) {
        afterPausePlay(showLastFrame);
    }

    public ProgressBar getLoadingProgressBar() {
        return this.loadingProgressBar;
    }

    public ProgressBar getVideoBottomProgressBar() {
        return this.bottomProgressBar;
    }

    public LoaderImageView getVideoCoverImv() {
        return this.coverImageView;
    }

    public void setKeepScreenOnWhilePlaying(boolean keepScreenOn) {
        this.keepScreenOnWhilePlaying = keepScreenOn;
    }

    public void onCreateActivity(Bundle savedInstanceState) {
    }

    public void onStartActivity() {
    }

    public void onResumeActivity() {
    }

    public void onStopActivity() {
    }

    /**
     * Full screen reports a statistic and swaps the spinner drawable; onNormalScreenEvent swaps it
     * back.
     */
    public void onFullScreenEvent() {
        LogUtils.d(TAG, "AnalysisClickAgent....onFullScreenEvent");
        StatisticsAgent.onEvent(this.getContext(), "spqp", statisticsParams);
        if (this.loadingProgressBar != null) {
            this.loadingProgressBar.setIndeterminateDrawable(this.getResources().getDrawable(R.drawable.video_loading_full));
        }

    }

    public void onNormalScreenEvent() {
        LogUtils.d(TAG, "AnalysisClickAgent....onNormalScreen");
        if (this.loadingProgressBar != null) {
            this.loadingProgressBar.setIndeterminateDrawable(this.getResources().getDrawable(R.drawable.video_loading));
        }

    }

    /**
     * Each event method reports a fixed key with the shared parameters, and play and pause also
     * notify the manual play listener.
     */
    public void onPlayEvent() {
        LogUtils.d(TAG, "AnalysisClickAgent....onPlayEvent");
        StatisticsAgent.onEvent(this.getContext(), "bfsp", statisticsParams);
        if (this.manualPlayListener != null) {
            this.manualPlayListener.onPlay();
        }

    }

    public void onPauseEvent() {
        LogUtils.d(TAG, "AnalysisClickAgent....onPauseEvent");
        StatisticsAgent.onEvent(this.getContext(), "ztsp", statisticsParams);
        if (this.manualPlayListener != null) {
            this.manualPlayListener.onPauseClick();
        }

    }

    public void onSeekEvent() {
        LogUtils.d(TAG, "AnalysisClickAgent....onSeekEvent");
        StatisticsAgent.onEvent(this.getContext(), "tdsp", statisticsParams);
    }

    /**
     * Replay reports the play key again, plus its own key.
     */
    public void onReplayEvent() {
        LogUtils.d(TAG, "AnalysisClickAgent....onReplayEvent");
        StatisticsAgent.onEvent(this.getContext(), "bfsp", statisticsParams);
        StatisticsAgent.onEvent(this.getContext(), "spjs-cb", statisticsParams);
    }

    public void onShareEvent() {
    }

    public void onModifyBrightEvent() {
        LogUtils.d(TAG, "AnalysisClickAgent....onModifyBrightEvent");
        StatisticsAgent.onEvent(this.getContext(), "spld", statisticsParams);
    }

    public void onModifyVolumeEvent() {
        LogUtils.d(TAG, "AnalysisClickAgent....onModifyVolumeEvent");
        StatisticsAgent.onEvent(this.getContext(), "spyl", statisticsParams);
    }

    public void onVideoCompletedShareEvent() {
        LogUtils.d(TAG, "AnalysisClickAgent....onVideoCompletedShareEvent");
        StatisticsAgent.onEvent(this.getContext(), "spjs-fx", statisticsParams);
    }

    /**
     * Reported when the user chooses to continue on mobile data; onNotWifiToastEvent is reported
     * when the mobile-data toast is shown.
     */
    public void onNotWifiClickEvent() {
        LogUtils.d(TAG, "AnalysisClickAgent....onNotWiFiClickEvent");
        StatisticsAgent.onEvent(this.getContext(), "spts", statisticsParams);
    }

    public void onNotWifiToastEvent() {
        LogUtils.d(TAG, "AnalysisClickAgent....onNotWiFiToastEvent");
        StatisticsAgent.onEvent(this.getContext(), "sptscx", statisticsParams);
    }

    /**
     * Kept locally as well, because onComplete checks it before the full-screen completion
     * handling.
     */
    public void setShowOperateLayout(boolean showOperatorLayout) {
        this.showOperateLayout = showOperatorLayout;
        if (this.operateLayout != null) {
            this.operateLayout.setShowOperateLayout(showOperatorLayout);
        }

    }

    /**
     * Shows the cover and calls the cover hook. With optCoverImageWhenComplete and a known video
     * size, it also resizes and centres the cover by mode. In landscape-capable full screen, the
     * width is scaled to the screen height: 1280 by 720 on a 2340 high screen gives 4160 wide and
     * full height. In portrait full screen the cover fills the screen width (720*1080/1280 = 607
     * high on a 1080 wide screen); otherwise it uses the raw video size.
     */
    public void showVideoCover() {
        try {
            if (this.coverImageView != null) {
                this.coverImageView.setVisibility(VISIBLE);
                LogUtils.i(TAG, "handleShowVideoCover 显示了封面 " + this.coverImageView.hashCode());
                this.updateCoverVisibility(this.coverImageView, VISIBLE, this.coverRendering);
            }

            if (!this.optCoverImageWhenComplete) {
                LogUtils.i(TAG, "handleShowVideoCover 无优化");
            } else if (this.operateLayout == null) {
                LogUtils.i(TAG, "handleShowVideoCover mOperateLayout is null");
            } else if (this.videoWidth != 0 && this.videoHeight != 0) {
                if (this.operateLayout.isAllowLandscapeWhenFullScreen()) {
                    if (this.operateLayout != null && this.operateLayout.isFullScreen()) {
                        LayoutParams fillLayoutParams = (LayoutParams) this.coverImageView.getLayoutParams();
                        fillLayoutParams.width = this.videoWidth * DeviceUtils.getScreenHeight(AppContextHolder.getContext()) / this.videoHeight;
                        fillLayoutParams.height = LayoutParams.MATCH_PARENT;
                        fillLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                        this.coverImageView.setLayoutParams(fillLayoutParams);
                        LogUtils.i(TAG, "handleShowVideoCover 全屏时设置封面宽高： " + fillLayoutParams.width + "-》" + fillLayoutParams.height);
                    } else {
                        LayoutParams loadHalfParams = (LayoutParams) this.coverImageView.getLayoutParams();
                        loadHalfParams.width = this.videoWidth;
                        loadHalfParams.height = this.videoHeight;
                        loadHalfParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                        this.coverImageView.setLayoutParams(loadHalfParams);
                        LogUtils.i(TAG, "handleShowVideoCover 非全屏时设置封面宽高： " + loadHalfParams.width + "-》" + loadHalfParams.height);
                    }
                } else if (this.operateLayout != null && this.operateLayout.isFullScreen()) {
                    LayoutParams widthParams = (LayoutParams) this.coverImageView.getLayoutParams();
                    int imgHeight = this.videoHeight;
                    int imgWidth = this.videoWidth;
                    int preViewWidth = DeviceUtils.getScreenWidth(AppContextHolder.getContext());
                    int preViewHeight = imgHeight * preViewWidth / imgWidth;
                    widthParams.width = preViewWidth;
                    widthParams.height = preViewHeight;
                    widthParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                    this.coverImageView.setLayoutParams(widthParams);
                    LogUtils.i(TAG, "handleShowVideoCover isAllowLandscapeWhenFullScreen false 全屏时设置封面宽高： " + widthParams.width + "-》" + widthParams.height);
                } else {
                    LayoutParams heightParams = (LayoutParams) this.coverImageView.getLayoutParams();
                    heightParams.width = this.videoWidth;
                    heightParams.height = this.videoHeight;
                    heightParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                    this.coverImageView.setLayoutParams(heightParams);
                    LogUtils.i(TAG, "handleShowVideoCover isAllowLandscapeWhenFullScreen false 非全屏时设置封面宽高： " + heightParams.width + "-》" + heightParams.height);
                }

            } else {
                LogUtils.i(TAG, "handleShowVideoCover mVideoHeight mVideoWidth is 0");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Hook called after a cover visibility change, with the intended visibility and the rendering
     * flag; empty here.
     */
    protected void updateCoverVisibility(LoaderImageView coverImageView, int visibility, boolean coverRendering) {
    }

    /**
     * Hook run after a pause caused from outside the controls; empty here.
     */
    public void afterPausePlay(boolean showLastFrame) {
    }

    public QuavolixPlayerTextureView getQuavolixPlayerTextureView() {
        return this.textureView;
    }

    public VideoOperateLayout getOperateLayout() {
        return this.operateLayout;
    }


    /**
     * Affects all instances, since the map is static.
     */
    public void clearSavedPositions() {
        playProgressCache.clear();
    }

    public void setTitle(String title) {
        this.operateLayout.setVideoTitle(title);
        this.completeLayout.setVideoTitle(title);
    }

    public long getPlayedTime() {
        return this.playedTime;
    }

    public ViewGroup getPlayArea() {
        return this.playArea;
    }

    /**
     * Listener lists are created on first add. They keep insertion order, accept duplicates, and
     * remove one occurrence per call, and callbacks reach listeners in the order they were added.
     */
    public void removeRendingStartListener(IPlayerCallback.OnRendingStartListener listener) {
        if (this.renderingStartListeners != null) {
            this.renderingStartListeners.remove(listener);
        }

    }

    public void addRendingStartListener(IPlayerCallback.OnRendingStartListener listener) {
        if (this.renderingStartListeners == null) {
            this.renderingStartListeners = new ArrayList();
        }

        this.renderingStartListeners.add(listener);
    }

    public void removeStartListener(IPlayerCallback.OnStartListener listener) {
        if (this.startListeners != null) {
            this.startListeners.remove(listener);
        }

    }

    public void addStartListener(IPlayerCallback.OnStartListener listener) {
        if (this.startListeners == null) {
            this.startListeners = new ArrayList();
        }

        this.startListeners.add(listener);
    }

    public void removeStopListener(IPlayerCallback.OnStopListener listener) {
        if (this.stopListeners != null) {
            this.stopListeners.remove(listener);
        }

    }

    public void addStopListener(IPlayerCallback.OnStopListener listener) {
        if (this.stopListeners == null) {
            this.stopListeners = new ArrayList();
        }

        this.stopListeners.add(listener);
    }

    public void addVideoStateListener(VideoStateListener listener) {
        if (this.videoStateListeners == null) {
            this.videoStateListeners = new ArrayList();
        }

        this.videoStateListeners.add(listener);
    }

    public void removeVideoStateListener(VideoStateListener listener) {
        if (listener != null && this.videoStateListeners != null && this.videoStateListeners.contains(listener)) {
            this.videoStateListeners.remove(listener);
        }

    }

    /**
     * Hides the prompt and allows mobile data for every view through the static flag. It also
     * restores the Wi-Fi check flag, then resumes from the saved position and reports the choice.
     */
    public void continueOnMobileNet() {
        if (this.getMobileNetworkLayout() != null && this.getMobileNetworkLayout().getVisibility() == VISIBLE) {
            this.getMobileNetworkLayout().setVisibility(INVISIBLE);
        }

        playWithMobileNet = true;
        this.needWifiCheck = true;
        this.resumePlay();
        this.onNotWifiClickEvent();
    }

    /**
     * Notifies the operate layout, then pauses and captures the last frame, unless the player is
     * already paused or completed.
     */
    public void pausePlay() {
        if (this.operateLayout != null) {
            this.operateLayout.onPausePlay();
        }

        boolean isPaused = this.isPaused();
        boolean isComplete = this.isCompleted();
        LogUtils.d(TAG, "pausePlay" + this.playSource + ",isPaused=" + isPaused + ",isComplete=" + isComplete);
        if (!isPaused && !isComplete) {
            this.getQuavolixPlayer().pause();
            this.showLastFrameImage(true);
        }

    }

    /**
     * The same pause without notifying the operate layout. isShow false hides the pause image
     * instead of capturing a frame.
     */
    public void pausePlayWithFlag(boolean isShow) {
        boolean isPaused = this.isPaused();
        boolean isComplete = this.isCompleted();
        LogUtils.d(TAG, "pausePlay" + this.playSource + ",isPaused=" + isPaused + ",isComplete=" + isComplete);
        if (!isPaused && !isComplete) {
            this.getQuavolixPlayer().pause();
            this.showLastFrameImage(isShow);
        }

    }

    public boolean getScrollExitFullScreen() {
        return this.scrollExitFullScreen;
    }

    public boolean isFullScreenAtComplete() {
        return this.fullScreenAtComplete;
    }

    public boolean getShowHorizontalProgressStyle() {
        return this.horizontalProgressStyle;
    }

    /**
     * Only stores the flag for later decisions in loading, completion and
     * shouldShowBottomProgress; visibility changes come from the operate layout.
     */
    public void setHideAllViews(boolean hide) {
        this.hideAllView = hide;
        this.operateLayout.setHideAllView(hide);
    }

    /**
     * The text must be a number followed by M for the mobile-data toast; the prompt layout also
     * displays it.
     */
    public void setVideoSize(String videoSize) {
        this.videoSizeText = videoSize;
        this.mobileNetworkLayout.setVideoSize(videoSize);
    }

    public void setVideoTime(String videoTime) {
        this.operateLayout.setVideoTime(videoTime);
        this.mobileNetworkLayout.setVideoTime(videoTime);
    }

    /**
     * Only SCALE_FILL (2) makes the size-change listener apply the video size to the texture view.
     */
    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public void setScrollExitFullScreen(boolean scrollExitFullScreen) {
        this.scrollExitFullScreen = scrollExitFullScreen;
        this.operateLayout.setScrollExitFullScreen(scrollExitFullScreen);
    }

    public void setSeekListener(SeekStateListener listener) {
        this.seekStateListener = listener;
    }

    public boolean isPlayWithLastTime() {
        return this.playWithLastTimeIfPause;
    }

    public void setPlayWithLastTimeIfPause(boolean enable) {
        this.playWithLastTimeIfPause = enable;
    }

    public void setPausePicAutoRotato(boolean pausePicAutoRotato) {
        this.pausePicAutoRotate = pausePicAutoRotato;
    }

    public void setPausePlayWhenOnPause(boolean pausePlayWhenOnPause) {
        this.pausePlayWhenOnPause = pausePlayWhenOnPause;
    }

    public boolean isHideSeekBarAndTime() {
        return this.hideSeekBarAndTime;
    }

    public void setOnlyHideBottomProgress(boolean hide) {
        this.onlyHideBottomProgress = hide;
    }

    public void setShowBottomProgress(boolean showBottomProgress) {
        this.showBottomProgress = showBottomProgress;
        this.operateLayout.setShowBottomProgress(showBottomProgress);
    }

    public boolean isOnlyHideBottomProgress() {
        return this.onlyHideBottomProgress;
    }

    public void setOptCoverImage(boolean optCoverImage) {
        this.optCoverImage = optCoverImage;
    }

    @Deprecated
    public void setOptCoverWhenCompleteLegacy(boolean optCoverImage) {
        this.optCoverImageWhenComplete = optCoverImage;
    }

    public void setOptCoverImageWhenComplete(boolean optCoverImageWhenComplete) {
        this.optCoverImageWhenComplete = optCoverImageWhenComplete;
    }

    public void setCheckNetwork(boolean checkNetwork) {
        this.checkNetwork = checkNetwork;
    }

    public void setShowHorizontalProgressStyle(boolean twoLineStyle) {
        this.horizontalProgressStyle = twoLineStyle;
    }

    /**
     * Forwarded to the complete layout, which decides what its completion screen offers.
     */
    public void setNeedPlayNext(boolean nextEnable) {
        this.completeLayout.setNeedPlayNext(nextEnable);
    }

    public void setCompleteLayoutVisible(boolean onlyReplay) {
        this.completeLayout.showPlayNext(onlyReplay);
    }

    public boolean isCompleteLayoutShowing() {
        return this.completeLayout.isShowing();
    }

    public void setIsUsedMuteIv(boolean used) {
        if (this.operateLayout != null) {
            this.operateLayout.setIsUsedMuteIv(used);
        }

    }

    public void setBottomPlayButtonVisibility(int visibility) {
        if (this.operateLayout != null) {
            this.operateLayout.setBottomPlayButtonVisibility(visibility);
        }

    }

    public void setPausedBitmapConfig(Bitmap.Config config) {
        this.pausedBitmapConfig = config;
    }

    public void setShowTitleNotFull(boolean show) {
        this.operateLayout.setShowTitleNotFull(show);
    }

    /**
     * Both colour setters build the same mapping: the progress id gets progressBarColor and the
     * secondary id gets secondaryProgressBarColor, each a colour clipped from the left by level.
     * With only this colour set, a single layer carries the secondary id. Color.parseColor throws
     * on a bad string, and that is caught after the field is already stored.
     */
    public void setSecondaryProgressBarColor(String color) {
        try {
            this.secondaryProgressBarColor = color;
            ProgressBar bar = this.getVideoBottomProgressBar();
            int mainColor = Color.parseColor(color);
            ClipDrawable progressDrawable = new ClipDrawable(new ColorDrawable(mainColor), Gravity.LEFT, ClipDrawable.HORIZONTAL);
            ClipDrawable secondProgressDrawable = null;
            if (!StringUtils.isBlank(this.progressBarColor)) {
                int secondColor = Color.parseColor(this.progressBarColor);
                secondProgressDrawable = new ClipDrawable(new ColorDrawable(secondColor), Gravity.LEFT, ClipDrawable.HORIZONTAL);
            }

            if (secondProgressDrawable != null) {
                Drawable[] layers = new Drawable[]{secondProgressDrawable, progressDrawable};
                LayerDrawable layerDrawable = new LayerDrawable(layers);
                layerDrawable.setId(1, android.R.id.secondaryProgress);
                layerDrawable.setId(0, android.R.id.progress);
                bar.setProgressDrawable(layerDrawable);
            } else {
                Drawable[] layers = new Drawable[]{progressDrawable};
                LayerDrawable layerDrawable = new LayerDrawable(layers);
                layerDrawable.setId(0, android.R.id.secondaryProgress);
                bar.setProgressDrawable(layerDrawable);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * With only this colour set, a single progress layer is installed. When a secondary colour is
     * also stored, both layers are rebuilt.
     */
    public void setProgressBarColor(String color) {
        try {
            this.progressBarColor = color;
            ProgressBar bar = this.getVideoBottomProgressBar();
            int mainColor = Color.parseColor(color);
            ClipDrawable clipDrawables = new ClipDrawable(new ColorDrawable(mainColor), Gravity.LEFT, ClipDrawable.HORIZONTAL);
            ClipDrawable secondaryClipDrawables = null;
            if (!StringUtils.isBlank(this.secondaryProgressBarColor)) {
                int secondColor = Color.parseColor(this.secondaryProgressBarColor);
                secondaryClipDrawables = new ClipDrawable(new ColorDrawable(secondColor), Gravity.LEFT, ClipDrawable.HORIZONTAL);
            }

            if (secondaryClipDrawables != null) {
                Drawable[] layers = new Drawable[]{clipDrawables, secondaryClipDrawables};
                LayerDrawable layerDrawable = new LayerDrawable(layers);
                layerDrawable.setId(1, android.R.id.secondaryProgress);
                layerDrawable.setId(0, android.R.id.progress);
                bar.setProgressDrawable(layerDrawable);
            } else {
                Drawable[] layers = new Drawable[]{clipDrawables};
                LayerDrawable layerDrawable = new LayerDrawable(layers);
                layerDrawable.setId(0, android.R.id.progress);
                bar.setProgressDrawable(layerDrawable);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Muted means that both channels are exactly 0.
     */
    public boolean isMute() {
        float leftVolume = this.getQuavolixPlayer().getLeftVolume();
        float rightVolume = this.getQuavolixPlayer().getRightVolume();
        return leftVolume == 0.0F && rightVolume == 0.0F;
    }

    /**
     * Sets both channels to 0 or 1 and lets the operate layout refresh its mute icon.
     */
    public void setVideoIsMute(boolean isMute) {
        float volumeValue = isMute ? 0.0F : 1.0F;
        this.getQuavolixPlayer().setVolume(volumeValue, volumeValue);
        if (this.operateLayout != null) {
            this.operateLayout.updateMuteState();
        }

    }

    /**
     * Any non-zero channel counts as sound, so left 0.5 with right 0 mutes. Both channels at zero
     * restores 1.0 on both.
     */
    public void toggleMute() {
        AbstractQuavolixPlayer quavolixPlayer = this.getQuavolixPlayer();
        float leftVolume = quavolixPlayer.getLeftVolume();
        float rightVolume = quavolixPlayer.getRightVolume();
        if (leftVolume == 0.0F && rightVolume == 0.0F) {
            this.setVideoIsMute(false);
        } else {
            this.setVideoIsMute(true);
        }

    }

    public boolean isFullScreen() {
        return this.operateLayout.isFullScreen();
    }

    /**
     * Returns the load state accepted by onLoad; isLoadingShown instead asks whether the circular
     * spinner is actually on screen.
     */
    public boolean isLoading() {
        return this.loading;
    }

    public boolean isLoadingShown() {
        return this.loadingProgressBar.isShown();
    }

    /**
     * Changes the source without stopping or resetting, so isCurrentBridge may turn false at once.
     */
    public void setPlaySourceNoReset(String source) {
        this.playSource = source;
    }

    /**
     * Null resets the view but keeps the old playSource. When this view owns the player, a
     * different source resets it first, and the position is saved under the old key because
     * playSource changes only afterwards; the same source keeps playback running. When another
     * view owns the player, only this view's overlays are reset.
     */
    public void setPlaySource(String source) {

        LogUtils.d(TAG, "setPlaySource..." + source);
        if (source == null) {
            LogUtils.d(TAG, "setPlaySource...播放地址被设置为null，马上重置");
            this.resetPlayer();
        } else {
            if (this.getQuavolixPlayer().getQuavolixBridge() == this.viewBridge) {
                if (!source.equals(this.getQuavolixPlayer().getPlaySource())) {
                    LogUtils.d(TAG, "setPlaySource...reset now...the bridge is player's bridge,but source is not player's source");
                    this.resetPlayer();
                }
            } else {
                LogUtils.d(TAG, "setPlaySource...just initView...the bridge is not player's bridge!");
                this.initView();
            }

            this.playSource = source;
        }

    }

    @Deprecated
    public void setVideoPic(String video_url) {
        this.loadVideoCover(video_url, this.getMeasuredWidth(), this.getMeasuredHeight());
    }

    public void setPlayer(String playerName) {
        this.playerName = playerName;
    }

    protected int getVideoLoadErrorRes() {
        return R.string.video_load_error;
    }

    /**
     * Key for the resume map; subclasses can override it.
     */
    protected String getUrlUniqueKey() {
        return this.playSource;
    }

    public void setNoNetShowToast(boolean noNetShowToast) {
        this.noNetShowToast = noNetShowToast;
    }

    public void setToastWhenNotWifi(boolean toastWhenNotWifi) {
        this.toastWhenNotWifi = toastWhenNotWifi;
    }

    public void setNeedCachePlayWithoutNet(boolean enable) {
        this.needCachePlayWithoutNet = enable;
    }

    public VideoDragLayout getDragLayout() {
        return this.dragLayout;
    }

    /**
     * Binds the named player on every call, and all player access in this class goes through it.
     */
    public AbstractQuavolixPlayer getQuavolixPlayer() {
        return QuavolixPlayerEngine.Instance().bindPlayer(this.playerName, this.shouldBindPlayer());
    }

    public VideoMobileNetworkLayout getMobileNetworkLayout() {
        return this.mobileNetworkLayout;
    }

    public Activity getTopActivity() {
        return ActivityStackManager.getInstance().getActivityStack().getTopActivity();
    }

    public boolean isViewInitialized() {
        return this.viewInitialized;
    }

    /**
     * Always lets the screen sleep when keep-screen-on is set. As owner it forgets the position,
     * shows the complete layout and the cover, and hides the bottom bar. It also records the
     * full-screen state, so the operate layout can react in full screen. Listeners are notified
     * even when this view is not the owner.
     */
    @Override
    public void onComplete() {
        LogUtils.d(TAG, "onComplete");
        if (this.keepScreenOnWhilePlaying) {
            this.setKeepScreenOn(false);
        }
        if (this.checkCurrentBridge()) {
            this.playedTime = 0L;
            playProgressCache.remove(this.getUrlUniqueKey());
            this.completeLayout.showComplete();
            if (this.hideSeekBarAndTime) {
                this.bottomProgressBar.setVisibility(GONE);
            } else {
                this.bottomProgressBar.setVisibility(this.hideAllView ? GONE : INVISIBLE);
            }

            this.fullScreenAtComplete = this.operateLayout.isFullScreen();
            if (this.fullScreenAtComplete && this.showOperateLayout) {
                this.operateLayout.onCompleteInFullScreen();
            }

            this.showVideoCover();
        }

        if (this.videoStateListeners != null) {
            Iterator iterator = this.videoStateListeners.iterator();

            while (iterator.hasNext()) {
                VideoStateListener listener = (VideoStateListener) iterator.next();
                listener.onComplete(this);
            }
        }

    }

    /**
     * Code 800 is not handled as an error here. Any other code saves the position, stops the
     * player and notifies listeners, and with errorHandling it also shows the error layout and
     * hides the texture. The toast needs both toast flags and no network. Code 500 also reports a
     * statistic.
     */
    @Override
    public void onError(int errorCode) {
        LogUtils.d(TAG, "onError:" + errorCode);
        if (errorCode != 800) {
            this.savePlayedTime();
            this.stopQuavolixPlayer();
            if (this.errorHandling) {
                this.completeLayout.showError(this.getVideoLoadErrorRes());
                this.textureView.setVisibility(INVISIBLE);
                if (this.showErrorToast && this.noNetShowToast && !NetworkUtil.isNetworkAvailable(this.getContext())) {
                    ToastUtil.showToast(this.getContext(), R.string.no_internet_for_loading);
                }
            }

            if (this.videoStateListeners != null) {
                Iterator iterator = this.videoStateListeners.iterator();

                while (iterator.hasNext()) {
                    VideoStateListener listener = (VideoStateListener) iterator.next();
                    listener.onError(this, errorCode);
                }
            }
        }

        if (errorCode == 500) {
            StatisticsAgent.onEvent(this.getContext(), "bfsb_fdlsx");
        }

    }

    /**
     * The horizontal bar follows loading regardless of ownership. With cache playback without a
     * network enabled, the rest runs only while loading is already true. The spinner is hidden
     * only once the position is past zero, and each new load triggers checkIsNotWifi.
     */
    @Override
    public void onLoad(boolean loading) {
        if (this.horizontalProgressStyle) {
            this.horizontalProgressView.setVisibility(loading ? VISIBLE : GONE);
        }

        if (this.isCurrentBridge()) {
            if (!this.needCachePlayWithoutNet || this.loading) {
                this.loading = loading;
                LogUtils.d(TAG, "onLoad....loading = " + loading + ",curPos=" + this.getQuavolixPlayer().getCurrentPos());
                if (loading || this.getQuavolixPlayer().getCurrentPos() > 0L) {
                    this.showLoadingProgressBar(loading);
                }

                if (loading) {
                    this.checkIsNotWifi();
                }

                if (this.videoStateListeners != null) {
                    Iterator iterator = this.videoStateListeners.iterator();

                    while (iterator.hasNext()) {
                        VideoStateListener listener = (VideoStateListener) iterator.next();
                        listener.onLoad(this, loading);
                    }

                }
            }
        }
    }

    /**
     * Clearing coverRendering stops pending cover-hiding posts from hiding the cover.
     */
    @Override
    public void onPause() {
        LogUtils.d(TAG, "onPause");
        if (this.keepScreenOnWhilePlaying) {
            this.setKeepScreenOn(false);
        }
        this.coverRendering = false;
        if (this.videoStateListeners != null) {
            Iterator iterator = this.videoStateListeners.iterator();

            while (iterator.hasNext()) {
                VideoStateListener listener = (VideoStateListener) iterator.next();
                listener.onPause(this);
            }
        }

    }

    @Override
    public void onPrepared() {
        LogUtils.d(TAG, "onPrepared");
        if (this.operateLayout != null) {
            this.operateLayout.onPrepared();
        }

        if (this.videoStateListeners != null) {
            Iterator iterator = this.videoStateListeners.iterator();

            while (iterator.hasNext()) {
                VideoStateListener listener = (VideoStateListener) iterator.next();
                listener.onPrepared(this);
            }
        }

    }

    /**
     * While this view plays, a position past a non-zero playedTime hides the spinner: playedTime
     * 4000 with pos 4500 hides it, while the first tick from 0 does not. Visible controls get the
     * progress, and playedTime is updated. Listeners get every report.
     */
    @Override
    public void onProgress(long pos, long duration) {
        if (this.isPlaying()) {
            if (this.playedTime < pos && this.playedTime > 0L) {
                this.showLoadingProgressBar(false);
            }

            if (this.operateLayout != null && this.operateLayout.getVisibility() == VISIBLE) {
                this.operateLayout.onProgress(pos, duration);
            }

            this.playedTime = pos;
        }

        if (this.videoStateListeners != null) {
            Iterator iterator = this.videoStateListeners.iterator();

            while (iterator.hasNext()) {
                VideoStateListener listener = (VideoStateListener) iterator.next();
                listener.onProgress(this, pos, duration);
            }
        }

    }

    /**
     * The operate layout is told only when this view owns the player; listeners always hear of the
     * seek.
     */
    @Override
    public void onSeek(long position) {
        LogUtils.i(TAG, "onSeek :" + position);
        if (this.checkCurrentBridge()) {
            this.operateLayout.onSeek(position);
        }

        if (this.videoStateListeners != null) {
            Iterator iterator = this.videoStateListeners.iterator();

            while (iterator.hasNext()) {
                VideoStateListener listener = (VideoStateListener) iterator.next();
                listener.onSeek(this, position);
            }
        }

    }

    @Override
    public void onBuffering(int percent) {
        LogUtils.i(TAG, "onBuffering:" + percent);
        if (this.videoStateListeners != null) {
            Iterator iterator = this.videoStateListeners.iterator();

            while (iterator.hasNext()) {
                VideoStateListener listener = (VideoStateListener) iterator.next();
                listener.onBuffering(this, percent);
            }
        }

    }

    /**
     * Keeps the screen on when set, then notifies state listeners before the plain start
     * listeners.
     */
    @Override
    public void onStart() {
        if (this.keepScreenOnWhilePlaying) {
            this.setKeepScreenOn(true);
        }

        if (this.videoStateListeners != null) {
            Iterator iterator = this.videoStateListeners.iterator();

            while (iterator.hasNext()) {
                VideoStateListener listener = (VideoStateListener) iterator.next();
                listener.onStart(this);
            }
        }

        if (this.startListeners != null) {
            Iterator iterator = this.startListeners.iterator();

            while (iterator.hasNext()) {
                IPlayerCallback.OnStartListener listener = (IPlayerCallback.OnStartListener) iterator.next();
                listener.onStart();
            }
        }

    }

    /**
     * Relays to added rendering-start listeners only. In cover-optimisation mode, setupPlayer sets
     * its own listener after this one.
     */
    @Override
    public void onRendingStart() {
        if (this.renderingStartListeners != null) {
            Iterator iterator = this.renderingStartListeners.iterator();

            while (iterator.hasNext()) {
                IPlayerCallback.OnRendingStartListener listener = (IPlayerCallback.OnRendingStartListener) iterator.next();
                listener.onRendingStart();
            }
        }

    }

    /**
     * Clears coverRendering and the keep-screen-on flag, then notifies stop listeners.
     */
    @Override
    public void onStop() {
        this.coverRendering = false;
        LogUtils.d(TAG, "onStop");
        if (this.keepScreenOnWhilePlaying) {
            this.setKeepScreenOn(false);
        }
        if (this.stopListeners != null) {
            Iterator iterator = this.stopListeners.iterator();

            while (iterator.hasNext()) {
                IPlayerCallback.OnStopListener listener = (IPlayerCallback.OnStopListener) iterator.next();
                listener.onStop();
            }
        }

    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == GONE && this.isCurrentBridge()) {
            LogUtils.v(TAG, "BaseVideoView or its ancestor " + changedView + " is GONE");
            this.pausePlay();
            this.afterPausePlay(false);
            this.initView();
        }

    }

    /**
     * Seek-bar drag start from SeekBarController, passed to the seek listener and then the operate
     * layout.
     */
    @Override
    public void onStartSeek() {
        if (this.seekStateListener != null) {
            this.seekStateListener.onStartSeek();
        }

        if (this.operateLayout != null) {
            this.operateLayout.onStartSeek();
        }

    }

    /**
     * The drag end reports the seek statistic and recaptures the paused frame, so a paused video
     * shows the new position.
     */
    @Override
    public void onStopSeek() {
        this.onSeekEvent();
        this.seekCompleted = true;
        if (this.getQuavolixPlayer().isPaused()) {
            this.showLastFrameImage(true);
        }

        if (this.seekStateListener != null) {
            this.seekStateListener.onStopSeek();
        }

        if (this.operateLayout != null) {
            this.operateLayout.onStopSeek();
        }

    }

    public void onCompleteAnimationEnd() {
    }

    /** Whether the device has a network connection now. */
    protected boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable(this.getContext());
    }

    /**
     * Delivered on the main thread while registered, between attach and detach; the event value is
     * only logged.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onNetChangeEvent(MutableIntEvent event) {
        LogUtils.d(TAG, "event=" + event.getValue());
        if (this.isCurrentBridge()) {

            int netType = NetworkUtil.getNetworkType(this.getContext());
            // For any type other than wifi, fetching is paused unless mobile play is allowed. The
            // full check runs only while something is loading.
            if (netType != NetworkUtil.TYPE_WIFI) {
                LogUtils.d(TAG, "no wifi isLoading=" + this.loading + ",IS_PLAY_WITH_MOBILE_NET=" + playWithMobileNet);
                if (!playWithMobileNet && this.needWifiCheck) {
                    this.getQuavolixPlayer().pauseFetcher();
                }

                if (this.loading || this.loadingProgressBar.isShown()) {
                    this.checkIsNotWifi();
                }

            }
        }
    }

    public void setOnManualPlayListener(ManualPlayListener manualPlayListener) {
        this.manualPlayListener = manualPlayListener;
    }

    /**
     * Plays from the given position with loading shown, so it goes through all the play checks.
     */
    public void seekTo(long position) {
        this.playFromPosition(position);
    }

    public void setOnClickErrorRetryBtnListener(ErrorRetryListener listener) {
        if (this.completeLayout != null) {
            this.completeLayout.setOnClickErrorRetryBtnListener(listener);
        }

    }

    public void setOnShareClickListener(OnClickListener shareClickListener) {
        this.completeLayout.setOnShareClickListener(shareClickListener);
    }

    public void setOnPlayNextClickListener(OnClickListener playNextClickListener) {
        this.completeLayout.setOnPlayNextListener(playNextClickListener);
    }

    public void setOnCancelClickListener(OnClickListener cancelClickListener) {
        this.completeLayout.setOnCancelClickListener(cancelClickListener);
    }

    public VideoCompleteLayout getCompleteLayout() {
        return this.completeLayout;
    }

    public void setAnimListener(AroundCircleView.AnimListener listener) {
        this.completeLayout.setAnimListener(listener);
    }

    /**
     * Read by the texture measure interceptor on each measure pass.
     */
    public void setEnableTextureViewOpt(boolean enableTextureViewOpt) {
        this.enableTextureViewOpt = enableTextureViewOpt;
    }

    public int getVideoHeight() {
        return this.videoHeight;
    }

    public int getVideoWidth() {
        return this.videoWidth;
    }

    public View getmFullScreenEmptyView() {
        return this.fullScreenEmptyView;
    }

    public void setHideSeekBarAndTime(boolean hideSeekBarAndTime) {
        this.hideSeekBarAndTime = hideSeekBarAndTime;
    }

    public void setOnErrorShowToast(boolean show) {
        this.showErrorToast = show;
    }

    public void setOnVideoSizeChangeListener(IPlayerCallback.OnVideoSizeChangeListener videoSizeChangeListener) {
        this.videoSizeChangeListener = videoSizeChangeListener;
    }

    /**
     * Receives the user's play and pause actions reported through onPlayEvent and onPauseEvent.
     */
    public interface ManualPlayListener {
        void onPlay();

        void onPauseClick();
    }

    public interface ErrorRetryListener {
        void onRetry();
    }

    /**
     * Receives each player event that this view relays, with this view as the first argument.
     */
    public interface VideoStateListener {
        void onStart(BaseVideoView view);

        void onPause(BaseVideoView view);

        void onPrepared(BaseVideoView view);

        void onProgress(BaseVideoView view, long position, long duration);

        void onBuffering(BaseVideoView view, int percent);

        void onComplete(BaseVideoView view);

        void onError(BaseVideoView view, int errorCode);

        void onSeek(BaseVideoView view, long position);

        void onLoad(BaseVideoView view, boolean loading);
    }

    /**
     * Told when a seek-bar drag starts and when it stops.
     */
    public interface SeekStateListener {
        void onStartSeek();

        void onStopSeek();
    }
}
