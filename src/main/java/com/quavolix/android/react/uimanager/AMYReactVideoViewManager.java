/*
 * Exposes a React Native native view that plays video through a player fetched from a shared
 * engine under the key "quavolix_rn". The manager creates VideoTextureView instances and maps the
 * JS props url and playing, and the numbered commands pause, start and seekTo, onto the view's
 * setPlaySource, play, stop and seekToPosition. Each view installs itself as the player's
 * listeners and bridge, and forwards player callbacks to JS as direct events addressed by its view
 * id. Through Application activity callbacks it follows its host activity to keep the screen on,
 * resume on resume, stop on pause and unbind the player on destroy.
 */
package com.quavolix.android.react.uimanager;

import android.app.Activity;
import android.app.Application;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.TextureView;
import android.view.WindowManager;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.quavolix.media.player.client.QuavolixPlayerEngine;
import com.quavolix.media.player.client.player.IPlayerCallback;
import com.quavolix.media.player.client.player.QuavolixPlayer;
import com.quavolix.media.player.client.ui.IQuavolixViewBridge;
import com.quavolix.media.player.client.ui.QuavolixPlayerTextureView;
import com.quavolix.media.player.client.ui.QuavolixPlayerView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import tv.danmaku.ijk.media.player.pragma.DebugLog;

/**
 * 播放器功能封装
 * <p>
 * video视图Manager
 */
@ReactModule(name = AMYReactVideoViewManager.REACT_CLASS)
public class AMYReactVideoViewManager extends SimpleViewManager<AMYReactVideoViewManager.VideoTextureView> {
	protected static final String REACT_CLASS = "IMYRNLivePlayer";
	private static final String TAG = "VideoViewManager";
	private static final int COMMAND_PAUSE_ID = 1;
	private static final String COMMAND_PAUSE_NAME = "pause";
	private static final int COMMAND_START_ID = 2;
	private static final String COMMAND_START_NAME = "start";
	private static final int COMMAND_SEEK_TO_ID = 3;
	private static final String COMMAND_SEEK_TO_NAME = "seekTo";
	private static final String DURATION_SHORT_KEY = "SHORT";
	private static final String DURATION_LONG_KEY = "LONG";
	/**
	 * Overwritten by each createViewInstance call, so it holds the context of the most recently
	 * created view.
	 */
	private ThemedReactContext context;

	/**
	 * cb回调机制返回时间
	 *
	 * @param msg
	 * @param callback
	 */
	@ReactMethod
	public void callBackTime(String msg, Callback callback) {
		// The callback is invoked once with the formatted current local time; msg is not read.
		callback.invoke(getTimeMillis());
	}

	private String getTimeMillis() {
		// A new formatter is built per call, using the default locale and time zone; the pattern
		// has literal year, month and day characters and two spaces before the time.
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");//设置日期格式
		return df.format(new Date(System.currentTimeMillis()));
	}

	@Nullable
	@Override
	public Map<String, Integer> getCommandsMap() {
		// JS dispatches commands by these names and receiveCommand switches on the same id
		// constants, so a name, its id and its case must change together.
		return MapBuilder.of(
				COMMAND_PAUSE_NAME, COMMAND_PAUSE_ID,
				COMMAND_START_NAME, COMMAND_START_ID,
				COMMAND_SEEK_TO_NAME, COMMAND_SEEK_TO_ID);
	}

	@Nullable
	@Override
	public Map<String, Object> getConstants() {
		// Exported to JS as SHORT = 0 and LONG = 1.
		Map<String, Object> map = new HashMap<>();
		map.put(DURATION_SHORT_KEY, 0);
		map.put(DURATION_LONG_KEY, 1);
		return map;
	}

	@Nullable
	@Override
	public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
		// Each event registers under its own JS name, e.g. "onVideoProgress" maps to
		// {registrationName: "onVideoProgress"}, so a component prop of that name receives what
		// sendEvent emits with the same string.
		MapBuilder.Builder builder = MapBuilder.builder();
		for (VideoEvent event : VideoEvent.values()) {
			builder.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
		}
		return builder.build();
	}

	@ReactProp(name = "playing")
	public void setPlaying(VideoTextureView videoView, @Nullable boolean playing) {
		FLog.e(TAG, "..........setPlaying................>" + playing);
		// false goes to stop, which sends a PLAYER_PAUSE status event whether or not anything was
		// playing.
		if (playing) {
			videoView.play();
		} else {
			videoView.stop();
		}
	}


	/**
	 * @param videoView
	 * @param url
	 * @ReactProp注解声明的，是prop的名字，可以从js访问到的
	 * 凡事用这个注解的变量，都可以被RN的UI值设置
	 */
	@ReactProp(name = "url")
	public void setUrl(VideoTextureView videoView, @Nullable String url) {
		FLog.e(TAG, "..........setUrl................>" + url + ".....>" + videoView.toString());
		// A null url is ignored, so clearing the prop leaves the previous source on the view and
		// player.
		if (url != null) {
			videoView.setPlaySource(url);
		}
	}

	/**
	 * 新建视图实例
	 *
	 * @param context
	 * @return
	 */
	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	protected VideoTextureView createViewInstance(ThemedReactContext context) {
		this.context = context;
		// The view takes its Activity from the context, not the ReactContext itself; see the
		// constructor.
		return new VideoTextureView(context);
	}

	/**
	 * 处理RN发来的暂停、开始、跳转命令
	 *
	 * @param videoView
	 * @param commandId
	 * @param args
	 */
	@Override
	public void receiveCommand(VideoTextureView videoView, int commandId, @Nullable ReadableArray args) {
		FLog.e(AMYReactVideoViewManager.class, "receiveCommand id = " + commandId);
		switch (commandId) {
			case COMMAND_START_ID:
				videoView.play();
				break;
			case COMMAND_PAUSE_ID:
				videoView.stop();
				break;
			case COMMAND_SEEK_TO_ID:
				if (args != null) {
					// The first argument is read as an int and widened to long; a null args array
					// skips the seek.
					videoView.seekToPosition(args.getInt(0));
				}
				break;
			default:
				break;
		}
		DebugLog.d(TAG, "..........receiveCommand..........>>" + videoView.isPlaying());
	}

	@Override
	public String getName() {
		return REACT_CLASS;
	}

	/**
	 * Each constant's toString returns its JS-facing name, used both for registration and in every
	 * sendEvent call.
	 */
	private enum VideoEvent {
		EVENT_PREPARE("onPrepared"),
		EVENT_PROGRESS("onVideoProgress"),
		EVENT_UPDATE("onBufferUpdate"),
		EVENT_ERROR("onVideoError"),
		EVENT_COMPLETION("onCompletion"),
		EVENT_STATUCHANGE("onStatusChange");

		VideoEvent(String name) {
			mName = name;
		}

		@Override
		public String toString() {
			return mName;
		}

		private String mName;
	}

	//video状态
	private static final int PLAYER_INIT = 0;
	/**
	 * Values sent in the "state" field of onStatusChange events: INIT from the constructor, START
	 * from play, PREPARED from onPrepared, PAUSE from stop, STOP from onComplete and ERROR from
	 * onError.
	 */
	private static final int PLAYER_START = 1;
	private static final int PLAYER_PREPARED = 2;
	private static final int NO_CACHE = 3;
	private static final int PLAYER_PLAYING = 4;
	private static final int PLAYER_PAUSE = 5;
	private static final int PLAYER_STOP = 6;
	private static final int PLAYER_ERROR = 7;

	/**
	 * 播放器与视图之间的桥接
	 */
	static class PlayerViewBridge implements IQuavolixViewBridge {
		/**
		 * The player receives this bridge through setQuavolixViewBridge; views compare the
		 * player's current bridge with their own by identity to tell whether they currently own
		 * the shared player.
		 */
		private VideoTextureView playerView;

		public PlayerViewBridge(VideoTextureView playerView) {
			this.playerView = playerView;
		}

		@Override
		public QuavolixPlayerView getQuavolixPlayerView() {
			return playerView;
		}

		@Override
		public void pause() {

		}

		@Override
		public void play() {

		}

		@Override
		public void reset() {

		}
	}

	/**
	 * QuavolixPlayerTextureView
	 */
	public static class VideoTextureView extends QuavolixPlayerTextureView
			implements IPlayerCallback.OnLoadListener,
			IPlayerCallback.OnBufferingListener,
			IPlayerCallback.OnStartListener,
			IPlayerCallback.OnCompleteListener,
			IPlayerCallback.OnProgressListener,
			LifecycleEventListener,
			IPlayerCallback.OnErrorListener,
			IPlayerCallback.OnPreparedListener {

		private ReactContext reactContext;
		/**
		 * Created once per view, so its identity marks this view as owner of the shared player.
		 */
		PlayerViewBridge viewBridge = new PlayerViewBridge(this);
		/**
		 * Registered on the Application, so it hears every activity; each handler acts only when
		 * the activity is getContext(), the Activity handed to the superclass constructor.
		 */
		private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application
				.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				if (activity == getContext()) {
					keepScreenOn(activity);
				}
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
				// Resuming the owning activity restarts playback through play, with the same
				// source and ownership checks.
				if (activity == getContext()) {
					keepScreenOn(activity);
					play();
				}
			}

			@Override
			public void onActivityPaused(Activity activity) {
				// Stops only while playing, so pausing an idle view sends no PLAYER_PAUSE event.
				if (activity == getContext() && isPlaying()) {
					stop();
				}
				FLog.e(AMYReactVideoViewManager.class, "onActivityPaused");
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				// Destroying the owning activity releases the "quavolix_rn" binding in the engine.
				if (activity == getContext()) {
					//释放内存
					if (getQuavolixPlayer() != null) {
						// The null check above goes through getQuavolixPlayer, which itself calls
						// bindPlayer before this unbind runs.
						QuavolixPlayerEngine.Instance().unbindPlayer("quavolix_rn");
					}
				}
				FLog.e(AMYReactVideoViewManager.class, "onHostDestroy");
			}
		};
		private String playSource;

		public VideoTextureView(ReactContext context) {
			// Passing the current Activity makes getContext() that Activity, which the lifecycle
			// callbacks and onAttachedToWindow compare against and cast.
			super(context.getCurrentActivity());
			this.reactContext = context;
			// Listeners are bound at construction so callbacks reach this view even before play is
			// called.
			init(context);
			// Posted: the view gets its React tag only after this constructor returns, and the
			// event is addressed by that tag.
			post(new Runnable() {
				@Override
				public void run() {
					WritableMap event = Arguments.createMap();
					event.putInt("state", PLAYER_INIT);
					sendEvent(VideoEvent.EVENT_STATUCHANGE.toString(), event);
				}
			});
		}

		/**
		 * Returns false when the source is empty or the player is already playing. Before the
		 * playing check it resets the bridge of any other view owning the player and rebinds
		 * listeners and bridge to this view, so even a false return for "already playing" moves
		 * ownership here.
		 */
		private boolean canPlay() {
			if (StringUtils.isEmpty(playSource)) {
				LogUtils.log(TAG, "checkBeforePlay...play source is empty");
				return false;
			}
			//利用MeetyouPlayerEngine管委托某一个player给一个BridgeView
			if (getQuavolixPlayer().getQuavolixBridge() != viewBridge) {
				if (getQuavolixPlayer().getQuavolixBridge() != null) {
					getQuavolixPlayer().getQuavolixBridge().reset();
				}
			}
			bindPlayerListeners();
			if (getQuavolixPlayer().isPlaying()) {
				LogUtils.log(TAG, "checkBeforePlay...is playing");
				return false;
			}
			return true;
		}

		/**
		 * Events are addressed by getId(), the view's React tag; map may be null, as onComplete
		 * sends for onCompletion.
		 */
		private void sendEvent(String event, WritableMap map) {
			reactContext.getJSModule(RCTEventEmitter.class)
					.receiveEvent(getId(), event, map);
		}

		private void keepScreenOn(Activity activity) {
			// A null activity is skipped; otherwise the window flag keeps the display on while
			// this activity is shown.
			if (activity == null) {
				return;
			}
			//keepScreenOn
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		/**
		 * The source is set again before prepare because other views sharing the binding may have
		 * set their own source since this view's setPlaySource.
		 */
		private void prepareSource() {
			LogUtils.log(TAG, "prepare");
			getQuavolixPlayer().setPlaySource(playSource);
			getQuavolixPlayer().prepare();
		}

		void init(ReactContext context) {
			bindPlayerListeners();
		}

		/**
		 * Runs from init and on every canPlay, reapplying looping, listeners and bridge because
		 * another view sharing the same binding may have installed its own.
		 */
		void bindPlayerListeners() {
			getQuavolixPlayer().setFetcher(false);
			getQuavolixPlayer().setLooping(true);
			getQuavolixPlayer().setOnLoadListener(this);
			getQuavolixPlayer().setOnStartListener(this);
			getQuavolixPlayer().setOnBufferingListener(this);
			getQuavolixPlayer().setOnCompleteListener(this);
			getQuavolixPlayer().setOnProgressListener(this);
			getQuavolixPlayer().setOnPreparedListener(this);
			getQuavolixPlayer().setOnErrorListener(this);
			getQuavolixPlayer().setQuavolixViewBridge(viewBridge);
			// Both surface callbacks act only while this view owns the player: they clear the
			// surface and hand the bridge to the player again.
			setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
				@Override
				public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
					if (getQuavolixPlayer().getQuavolixBridge() == viewBridge) {
						FLog.e(AMYReactVideoViewManager.class, "onSurfaceTextureAvailable");
						setSurface(null);
						getQuavolixPlayer().setQuavolixViewBridge(viewBridge);
					}
				}

				@Override
				public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

				}

				@Override
				public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
					FLog.e(AMYReactVideoViewManager.class, "onSurfaceTextureDestroyed");
					if (getQuavolixPlayer().getQuavolixBridge() == viewBridge) {
						setSurface(null);
						getQuavolixPlayer().setQuavolixViewBridge(viewBridge);
					}
					// Returning true tells TextureView to release the SurfaceTexture itself after
					// this callback.
					return true;
				}

				@Override
				public void onSurfaceTextureUpdated(SurfaceTexture surface) {

				}
			});
		}

		public boolean isPlaying() {
			return getQuavolixPlayer().isPlaying();
		}

		/**
		 * Every call asks the engine for the "quavolix_rn" key, so every view of this manager goes
		 * through the same binding rather than holding its own player.
		 */
		public QuavolixPlayer getQuavolixPlayer() {
			return QuavolixPlayerEngine.Instance().bindPlayer("quavolix_rn");
		}

		public void stop() {
			// Stop reports PLAYER_PAUSE (5); PLAYER_STOP (6) is only sent on completion.
			getQuavolixPlayer().stop();
			WritableMap event = Arguments.createMap();
			event.putInt("state", PLAYER_PAUSE);
			sendEvent(VideoEvent.EVENT_STATUCHANGE.toString(), event);
		}

		/**
		 * Paused players resume directly; a player still preparing is stopped first; an unprepared
		 * one gets prepareSource before play; a prepared one just plays. Every path that passes
		 * canPlay ends with a PLAYER_START status event.
		 */
		public void play() {
			if (!canPlay()) {
				return;
			}
			if (getQuavolixPlayer().isPreparing()) {
				LogUtils.log(TAG, viewBridge + ",current bridge is preparing,so  reset!");
				getQuavolixPlayer().stop();
			}
			if (getQuavolixPlayer().isPaused()) {
				getQuavolixPlayer().play();
			} else {
				if (!getQuavolixPlayer().isPerpared()) {
					prepareSource();
				}
				getQuavolixPlayer().play();
			}
			WritableMap event = Arguments.createMap();
			event.putInt("state", PLAYER_START);
			sendEvent(VideoEvent.EVENT_STATUCHANGE.toString(), event);
		}

		public void seekToPosition(long time) {
			// time is passed to the player as given; from JS it is the first command argument.
			getQuavolixPlayer().seek(time);
		}

		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
			FLog.e(AMYReactVideoViewManager.class, "onAttachedToWindow");
			((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
			// Screen-on is applied immediately, since the activity may already be past
			// onActivityCreated and onActivityResumed when the view attaches.
			if (getContext() instanceof Activity) {
				keepScreenOn((Activity) getContext());
			}

		}

		@Override
		public void onBuffering(int percent) {
			/**
			 * 功能：缓存更新监听
			 * */
			FLog.e(AMYReactVideoViewManager.class, "onBufferingUpdate percent = " + percent);
			// percent is forwarded unchanged under the "buffer" key.
			WritableMap event = Arguments.createMap();
			event.putInt("buffer", percent);
			sendEvent(VideoEvent.EVENT_UPDATE.toString(), event);
		}

		@Override
		public void onComplete() {
			FLog.e(AMYReactVideoViewManager.class, "onCompletion");
			// onCompletion carries no payload; the status change with PLAYER_STOP follows it.
			sendEvent(VideoEvent.EVENT_COMPLETION.toString(), null);
			WritableMap event = Arguments.createMap();
			event.putInt("state", PLAYER_STOP);
			sendEvent(VideoEvent.EVENT_STATUCHANGE.toString(), event);
		}

		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			FLog.e(AMYReactVideoViewManager.class, "onDetachedFromWindow");
			((Application) getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
		}

		@Override
		public void onHostResume() {
			// The host lifecycle methods only log; pausing, resuming and unbinding are driven by
			// lifecycleCallbacks.
			FLog.e(AMYReactVideoViewManager.class, "onHostResume");
		}

		@Override
		public void onHostPause() {
			FLog.e(AMYReactVideoViewManager.class, "onHostPause");
		}

		@Override
		public void onHostDestroy() {
			FLog.e(AMYReactVideoViewManager.class, "onHostDestroy");
		}

		@Override
		public void onError(int what) {
			FLog.e(AMYReactVideoViewManager.class, "onError what = " + what);
			WritableMap event = Arguments.createMap();
			// The player's what code is sent raw beside PLAYER_ERROR (7), so JS must interpret it.
			event.putInt("what", what);
			event.putInt("state", PLAYER_ERROR);
			sendEvent(VideoEvent.EVENT_STATUCHANGE.toString(), event);
		}

		@Override
		public void onPrepared() {
			WritableMap event = Arguments.createMap();
			event.putInt("state", PLAYER_PREPARED);
			sendEvent(VideoEvent.EVENT_STATUCHANGE.toString(), event);
		}

		@Override
		public void onPorgress(long currentLength, long duration) {
			WritableMap event = Arguments.createMap();
			// The long is narrowed to int, so values above Integer.MAX_VALUE wrap, e.g. 3000000000
			// becomes -1294967296; duration is not sent.
			int currentTime = (int) currentLength;
			event.putInt("currentTime", currentTime);
			sendEvent(VideoEvent.EVENT_PROGRESS.toString(), event);
		}

		@Override
		public void onStart() {
			FLog.e(AMYReactVideoViewManager.class, "onStart");
		}

		public void setPlaySource(String playSource) {
			// The source is kept for canPlay's empty check and prepareSource, and is set on the
			// shared player right away.
			this.playSource = playSource;
			getQuavolixPlayer().setPlaySource(playSource);
		}

		@Override
		public void onLoad(boolean percent) {

		}
	}

}
