/*
 * A video view bound to the Aliyun player. The constructor installs AliPlayerFactory and the
 * default texture render factory, and I() pushes the GlobalPlayerConfig settings and listeners
 * onto a_4. Error, state-change and info events are passed on to the registered VideoComponent
 * list. While attached to a window it receives application-wide activity lifecycle callbacks and
 * reacts only to its own activity, pausing, calling G() or releasing the named player through
 * AliPlayerFactory. play() also shows a non-Wi-Fi data warning, gated by a static flag and by a
 * stored preference whose key includes the formatted current date.
 */
package com.oblatia.ecobase.widget.player.ali;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.aliyun.player.IPlayer;
import com.dueeeke.videoplayer.player.VideoView;
import com.google.gson.Gson;
import com.oblatia.app.common.util.DateUtils;
import com.oblatia.ecobase.constants.EcoConstants;
import com.oblatia.ecobase.manager.StorageDirManager;
import com.oblatia.ecobase.utils.SharedPreferencesUtils;
import com.oblatia.ecobase.widget.player.component.VideoComponent;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 阿里视频 播放器
 *
 */
public class AliVideoView extends VideoView<AliMediaPlayer>  implements VideoComponent {


	/**
	 * Runtime simple class name, so each subclass logs under its own name.
	 */
	protected String tag = getClass().getSimpleName();

	/**
	 * 在 activity onPause() 的时候，暂停播放器
	 */
	private boolean pausePlayWhenOnPause = false;

	/**
	 * When false, play() skips the non-Wi-Fi warning entirely.
	 */
	public boolean checkWifi = true;
	/**
	 * Prefix of the preference key; DateUtils.formatDate of the current time is appended, so there
	 * is one stored flag per formatted value.
	 */
	protected static final String NO_WIFI_TIP_KEY = "shop_tip_no_wifi";

	/**
	 * 在 activity destroy的时候 销毁播放器
	 */
	public boolean destroyPlayer = true;

	/**
	 * Receivers for onError, onPlayStateChanged and onInfo, called in insertion order; duplicates
	 * are allowed and each copy is called.
	 */
	private List<VideoComponent> components;

	/**
	 * Passed to AliPlayerFactory by setPlayerName and used by destroyOnActivityDestroy to release
	 * that player; an empty or null name means nothing is released.
	 */
	private String playerName; //播放器的名称


	/**
	 * Registered with the Application in onAttachedToWindow and removed in onDetachedFromWindow,
	 * so lifecycle events only arrive while the view is attached.
	 */
	private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

	public AliVideoView(@NonNull Context context) {
		this(context, null);
	}

	public AliVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AliVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setPlayerFactory(new AliPlayerFactory());
		setRenderViewFactory(AliRenderViewFactory.createDefault());

		// These callbacks fire for every activity in the app, so each one first checks that the
		// activity is this view's own context; a view whose context is not that Activity instance
		// never reacts.
		lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				if(activity == getContext()){
					onActivityCreatedHandler(savedInstanceState);
				}
			}

			@Override
			public void onActivityStarted(Activity activity) {
				if(activity == getContext()){
					onStartHandler();
				}
			}

			@Override
			public void onActivityResumed(Activity activity) {
				if(activity == getContext()){
					onResumeHandler();
				}
			}

			@Override
			public void onActivityPaused(Activity activity) {
				if(activity == getContext()){
					if(pausePlayWhenOnPause){
						pauseOnBackground();
					}
				}
			}

			@Override
			public void onActivityStopped(Activity activity) {
				// Unlike onActivityPaused, this runs on every stop of the owning activity
				// regardless of pausePlayWhenOnPause.
				if(activity == getContext()){
					stopOnBackground();
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				if(activity == getContext()){
					destroyOnActivityDestroy();
				}
			}
		};
		components = new ArrayList<>();
	}

	/**
	 * Builds the media directory under StorageDirManager's base directory: Media on API 29 and
	 * later, DCIM/Camera before that. The path always ends with a separator, so a name can be
	 * appended directly, and the directory is created if it does not exist.
	 */
	public static String getMediaDirectory(Context context) {
		String mediaDir;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			mediaDir = StorageDirManager.getInstance().getBaseDir()+File.separator+"Media"+File.separator;
		} else {
			mediaDir = StorageDirManager.getInstance().getBaseDir()+File.separator+"DCIM"+File.separator+"Camera"+File.separator;
		}
		File file = new File(mediaDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return mediaDir;
	}


	private void applyCacheConfig() {
		com.aliyun.player.nativeclass.a cacheConfig = new com.aliyun.player.nativeclass.a();
		GlobalPlayerConfig.CacheConfig cacheConfigProvider = null;
		cacheConfigProvider.dir = getMediaDirectory(getContext())+GlobalPlayerConfig.cacheDirName;
		cacheConfig.a = cacheConfigProvider.enableCache;
		cacheConfig.b = cacheConfigProvider.dir;
		cacheConfig.d = cacheConfigProvider.maxDurationS;
		cacheConfig.c = cacheConfigProvider.maxSizeMB;
		a_4.setCacheConfig(cacheConfig);
	}

	/**
	 * Does nothing until a_4 exists. Otherwise it turns auto-play on and applies the mirror,
	 * rotate and scale modes, then the buffer and network config, the cache settings and the
	 * listeners, all from the static GlobalPlayerConfig values.
	 */
	private void applyPlayerConfig() {
		if (a_4 == null) {
			return;
		}
		((AliMediaPlayer)a_4).initConfig();
		a_4.setAutoPlay(true);
		a_4.setMirrorMode(GlobalPlayerConfig.mirrorMode);
		((AliMediaPlayer)a_4).setRotateMode(GlobalPlayerConfig.rotateMode);
		a_4.setScaleMode(GlobalPlayerConfig.scaleMode);
		// The config object is read from a_4, overwritten field by field from
		// GlobalPlayerConfig.PlayConfig and written back with setConfig, so any field not set here
		// keeps the value a_4 already had.
		com.aliyun.player.nativeclass.d_2 config = a_4.getConfig();
		config.g = GlobalPlayerConfig.PlayConfig.startBufferDuration;
		config.f = GlobalPlayerConfig.PlayConfig.highBufferDuration;
		config.e = GlobalPlayerConfig.PlayConfig.maxBufferDuration;
		config.d = GlobalPlayerConfig.PlayConfig.maxDelayTime;
		config.c = GlobalPlayerConfig.PlayConfig.networkTimeout;
		config.h = GlobalPlayerConfig.PlayConfig.networkRetryCount;
		config.b = GlobalPlayerConfig.PlayConfig.maxProbeSize;
		config.a = GlobalPlayerConfig.PlayConfig.referrer;
		config.m = GlobalPlayerConfig.PlayConfig.httpProxy;
		config.k = GlobalPlayerConfig.PlayConfig.clearFrameWhenStop;
		config.i = GlobalPlayerConfig.PlayConfig.enableSei;
		a_4.setConfig(config);
		applyCacheConfig();
		LogUtils.d(tag, "cache dir : " + ((GlobalPlayerConfig.CacheConfig)null).dir
				+ " startBufferDuration = " + GlobalPlayerConfig.PlayConfig.startBufferDuration
				+ " highBufferDuration = " + GlobalPlayerConfig.PlayConfig.highBufferDuration
				+ " maxBufferDuration = " + GlobalPlayerConfig.PlayConfig.maxBufferDuration
				+ " maxDelayTime = " + GlobalPlayerConfig.PlayConfig.maxDelayTime
				+ " enableCache = " + ((GlobalPlayerConfig.CacheConfig)null).enableCache
				+ " --- mMaxDurationS = " + ((GlobalPlayerConfig.CacheConfig)null).maxDurationS
				+ " --- mMaxSizeMB = " + ((GlobalPlayerConfig.CacheConfig)null).maxSizeMB);
		// Errors go through dispatchError, which serialises the error with Gson and hands the JSON
		// string to onError and so to every component.
		a_4.setOnErrorListener(new IPlayer.d_2() {
			@Override
			public void a(com.aliyun.player.bean.a errorInfo) {
				dispatchError(errorInfo);

			}
		});

		// Each progress report goes to the onProgressUpdate hook.
		a_4.setOnProgressListener(new IPlayer.t() {
			@Override
			public void a(long position, long duration) {
				onProgressUpdate(position, duration);
			}
		});
		// Loading begin (c) maps to onLoadingChange(true) and loading end (a) maps to
		// onLoadingChange(false); b(int, float) is ignored.
		a_4.setOnLoadingStatusListener(new IPlayer.f_2(){

			@Override
			public void c() {
				LogUtils.d(tag, "onLoadingBegin ");
				onLoadingChange(true);
			}

			@Override
			public void a() {
				LogUtils.d(tag, "onLoadingEnd ");
				onLoadingChange(false);
			}

			@Override
			public void b(int i, float v) {
			}
		});
	}

	/**
	 * Hook for subclasses, called with the position and duration that a_4's progress listener
	 * reports.
	 */
	protected void onProgressUpdate(long position, long duration) {

	}

	protected void onBufferUpdate(long position, long buffered){

	}

	public void saveNoWifiTip(){
		// The key is NO_WIFI_TIP_KEY followed by DateUtils.formatDate of now, the same key
		// getShopNoWifiTip reads, so the flag counts only while that formatted value stays the
		// same.
		String key = NO_WIFI_TIP_KEY + DateUtils.formatDate(Calendar.getInstance());
		SharedPreferencesUtils.getInstance().putBoolean(key, true);
	}

	public void removeComponent(VideoComponent component) {
		if(component == null || components == null){
			return;
		}
		// remove drops only the first matching entry, so a component added twice is still
		// registered once after one call.
		if(components.contains(component)){
			components.remove(component);
		}
	}

	/**
	 * 获取当前日期是否已经提示过非wifi播放
	 * @return true--- 已提示过
	 */
	public boolean getShopNoWifiTip(){
		String key = NO_WIFI_TIP_KEY + DateUtils.formatDate(Calendar.getInstance());
		return SharedPreferencesUtils.getInstance().getBoolean(key, false);
	}

	/**
	 *若在非wifi状态下播放视频，给与提示
	 */
	public void showNoWifiTipIfNeeded(){
		// All three must hold: not on Wi-Fi, the static EcoConstants flag still unset in this
		// process, and no stored flag under the current key. Both flags are set before the toast,
		// so the warning shows at most once per process and once per key.
		if(!NetworkUtils.isWifi(getContext()) && !EcoConstants.noWifiTipShown && !getShopNoWifiTip()){
			EcoConstants.noWifiTipShown = true;
			saveNoWifiTip();
			ToastUtil.show(getContext().getApplicationContext(), "当前非Wi-Fi播放，请注意流量消耗", 1);
		}
	}

	/**
	 * Hook for subclasses: true when a_4 reports that loading began, false when it ended.
	 */
	protected void onLoadingChange(boolean isLoading) {

	}

	public void onReset() {

	}

	/**
	 * True only for a non-empty j that begins with the lowercase "rtmp"; the check is
	 * case-sensitive.
	 */
	public boolean isRtmpUrl() {
		return !TextUtils.isEmpty(j) && j.startsWith("rtmp");
	}

	@Override
	public void D() {
		super.D();
		setUrl("");
	}

	@Override
	protected void H() {
		super.H();
	}

	protected void dispatchError(com.aliyun.player.bean.a errorInfo) {
		// A null error is dropped without notifying any component.
		if(errorInfo != null){
			onError(new Gson().toJson(errorInfo));
		}
	}

	@Override
	protected void I() {
		// The base step runs first, so applyPlayerConfig works with whatever a_4 it leaves; if a_4
		// is still null the configuration is skipped.
		super.I();
		applyPlayerConfig();
	}

	@Override
	protected void r() {
		super.r();
		// Only a TextureAliRenderView gets a_4 as its listener, so its surface-available and
		// size-change callbacks reach a_4; other render views get no listener here.
		if (e instanceof TextureAliRenderView) {
			TextureAliRenderView surface = (TextureAliRenderView) e;
			surface.setListener(a_4);
		}
	}

	@Override
	public void N(int mode) {
	}

	@Override
	protected void v() {
		super.v();
	}

	public void play() {
		play(null);
	}

	public void play(String url) {
		// A null or empty url keeps the URL that is already set, which is the path the no-argument
		// play() takes.
		if (!TextUtils.isEmpty(url)) {
			setUrl(url);
		}
		// The URL is stored before either branch runs.
		if (n == -1) {
			j(true);
		} else {
			start();
		}
		// Checked after starting, on every call; the tip's own flags keep it from repeating.
		if(checkWifi){
			showNoWifiTipIfNeeded();
		}
	}

	/**
	 * 获取播放流的地址
	 */
	public String getPlayUrl() {
		return j;
	}

	public String getPlayerName() {
		return playerName;
	}

	public void setDnsCacheClear(boolean clear) {
	}
	/**
	 * Sets a listener that is notified of playback errors.
	 *
	 * @param listener The OnErrorListener that will be notified of any OnError
	 *        events.
	 */
	public void setOnErrorListener(IPlayer.d_2 listener) {
		// Without a_4 the listener is dropped, not stored; a later applyPlayerConfig also sets its
		// own error listener on a_4.
		if (a_4!=null)
			a_4.setOnErrorListener(listener);
	}

	private void onActivityCreatedHandler(Bundle savedInstanceState) {

	}

	private void onStartHandler() {

	}

	private void onResumeHandler() {

	}


	/**
	 * Reached only from onActivityPaused, and only when pausePlayWhenOnPause is true.
	 */
	private void pauseOnBackground() {
		pause();
	}

	private void stopOnBackground(){
		G();
	}


	public void destroyOnActivityDestroy() {
		// Both destroyPlayer and a non-empty player name are required; the release goes through
		// AliPlayerFactory by name.
		if (destroyPlayer) {
			if(!TextUtils.isEmpty(getPlayerName())){
				AliPlayerFactory.releasePlayer(getPlayerName());
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		// This registration pairs with the removal in onDetachedFromWindow, so a view detached
		// before its activity is destroyed never runs destroyOnActivityDestroy.
		super.onAttachedToWindow();
		((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		((Application) getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
	}

	@Override
	public void onError(String hlsError) {
		// Components must not add or remove entries from inside these callbacks, because the
		// for-each over the ArrayList would then throw ConcurrentModificationException; null
		// entries are skipped.
		if (components != null) {
			for (VideoComponent component : components) {
				if (component != null) {
					component.onError(hlsError);
				}
			}
		}

	}

	@Override
	public void onPlayStateChanged(com.dueeeke.videoplayer.player.VideoView listener, int playerState) {
		LogUtils.i(tag, "onPlayStateChanged: playerState = "+playerState);
		if (components != null) {
			for (VideoComponent component : components) {
				if (component != null) {
					component.onPlayStateChanged(listener, playerState);
				}
			}
		}

	}

	@Override
	public void onInfo(com.dueeeke.videoplayer.player.VideoView listener, int what, int extra) {
		if (components != null) {
			for (VideoComponent component : components) {
				if (component != null) {
					component.onInfo(listener, what, extra);
				}
			}
		}
	}

	public void addComponent(VideoComponent component) {
		// The list is created in the constructor, and this re-creates it if it is null. A null
		// component is ignored, and the same component may be added more than once.
		if (components == null) {
			components = new ArrayList<>();
		}
		if (component == null) {
			return;
		}
		components.add(component);
	}

	public boolean containsComponent(VideoComponent component) {
		// A null component or a null list gives false.
		if (component != null && components != null) {
			return components.contains(component);
		}
		return false;
	}

	public boolean hasStarted() {
		if (a_4 == null) {
			return false;
		}
		// Whether the sound is on, as the volume button reads it: a positive volume (mute sets 0.0).
		// With no player the answer is false.
		return ((AliMediaPlayer)a_4).getVolume() > 0;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
		// The name reaches the factory only when b_4 is an AliPlayerFactory; playerName is stored
		// either way for the later release.
		if (b_4 instanceof AliPlayerFactory) {
			AliPlayerFactory playerFactory = (AliPlayerFactory) b_4;
			playerFactory.setPlayerName(playerName);
		}
	}

	public void setDestoryPlayer(boolean destoryPlayer) {
		this.destroyPlayer = destoryPlayer;
	}

	public boolean isLiveStream(){
		return n == 1;
	}

	public void onRelease() {

	}

	public void mute() {
		// mute and unmute set the volume to 0.0 and 1.0 through setVolume, which does nothing
		// while a_4 is null; hasStarted reads that same volume.
		setVolume(0.0F);
	}

	public void unmute() {
		setVolume(1.0F);
	}

	public void setVolume(float volume) {
		if (a_4 != null) {
			((AliMediaPlayer)a_4).setVolume(volume);
		}
	}

	/**
	 * Takes effect at the owning activity's next onActivityPaused.
	 */
	public void setPausePlayWhenOnPause(boolean pausePlayWhenOnPause) {
		this.pausePlayWhenOnPause = pausePlayWhenOnPause;
	}

}
