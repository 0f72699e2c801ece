/*
 * RelativeLayout that inflates a video layout with a texture, cover, snapshot image and play/pause
 * buttons, and drives a shared engine player looked up by playerName on every call. playVideo and
 * playFrom call configurePlayer, which re-registers this view as listener and as the engine's view
 * bridge, and then prepare or resume playback. Player callbacks are forwarded to the
 * VideoEventListener and switch which child views are visible. Because views may share one player,
 * comparing the engine's bridge with viewBridge decides which view currently owns it; a view that
 * does not own it falls back to the idle state. enterFullScreen moves the view into the activity's
 * base_layout in landscape, and exitFullScreen puts it back.
 */
package com.oblatia.framework.ui.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavolix.media.player.client.QuavolixPlayerEngine;
import com.quavolix.media.player.client.player.AbstractQuavolixPlayer;
import com.quavolix.media.player.client.player.IPlayerCallback;
import com.quavolix.media.player.client.ui.IQuavolixViewBridge;
import com.quavolix.media.player.client.ui.QuavolixPlayerTextureView;
import com.quavolix.media.player.client.ui.QuavolixPlayerView;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

/**
 * 视频播放视图
 */
public class VelmefenVideoView extends RelativeLayout implements IPlayerCallback.OnPreparedListener,
															   IPlayerCallback.OnLoadListener,
															   IPlayerCallback.OnStartListener,IPlayerCallback.OnCompleteListener,
															   IPlayerCallback.OnSeekListener,IPlayerCallback.OnPauseListener,
															   IPlayerCallback.OnErrorListener,IPlayerCallback.OnProgressListener,
															   IPlayerCallback.OnBufferingListener {
	//视频事件监听器
	public interface VideoEventListener {
		//缓冲进度
		void onBuffering(VelmefenVideoView videoView, int percent);

		//播放开始
		void onStart(VelmefenVideoView videoView);

		//播放进度
		void onProgress(VelmefenVideoView videoView, long currentPosition, long duration);

		//播放资源准备完毕
		void onPrepared(VelmefenVideoView videoView);

		//播放完毕
		void onComplete(VelmefenVideoView videoView);

		//快进快退
		void onSeek(VelmefenVideoView videoView, long position);

		//播放失败
		void onError(VelmefenVideoView videoView, int extra);

		//视频暂停
		void onPause(VelmefenVideoView videoView);

		//开始等待或等待结束
		void onLoad(VelmefenVideoView videoView, boolean isStart);
	}

	/**
	 * originalParent, originalIndex and originalLayoutParams are captured by enterFullScreen and
	 * used by exitFullScreen to reinsert the view at the same position.
	 */
	private ViewGroup originalParent;
	private int originalIndex;
	/**
	 * Captured only while still null, so repeated full-screen entries keep the first params.
	 */
	private ViewGroup.LayoutParams originalLayoutParams;
	private boolean fullScreen = false;
	/**
	 * Read in initView and restored by exitFullScreen after the full-screen flag was applied.
	 */
	private int originalVisibility;
	/**
	 * useFetcher and useHardware reach the player only in configurePlayer, so their setters take
	 * effect on the next playFrom.
	 */
	private boolean useFetcher = true;

	/**
	 * Only SCALE_CROP lets video size changes resize the texture; any other value leaves the
	 * texture's sizing as it is.
	 */
	public static final int SCALE_FIT = 1;
	public static final int SCALE_CROP = 2;
	/**
	 * Names the shared engine player. Every getQuavolixPlayer call binds by this name, so views
	 * using the same name share one player.
	 */
	private String playerName = "meetyouplayer_default_main";
	private QuavolixPlayerTextureView textureView;
	private ImageView playButton;
	private LoaderImageView coverImage;
	private QuavolixVideoImageView markImage;
	private ImageView pauseButton;
	private String playSource;
	private VideoEventListener listener;
	private VelmefenActivity activity;
	private boolean looping;
	private boolean useHardware;

	/**
	 * This instance is the identity the engine holds for the owning view; every ownership check
	 * compares the engine's bridge against it.
	 */
	private IQuavolixViewBridge viewBridge = new IQuavolixViewBridge() {
		@Override
		public QuavolixPlayerView getQuavolixPlayerView() {
			return textureView;
		}

		@Override
		public void pause() {
			pauseVideo();
		}

		@Override
		public void play() {
			playVideo();
		}

		@Override
		public void reset() {
			// Called from another view's playFrom when that view takes the shared player: playback
			// stops and this view returns to idle.
			getQuavolixPlayer().stop();
			resetView();
		}
	};

	private int scaleType = SCALE_CROP;

	public VelmefenVideoView(Context context) {
		this(context, null);
	}

	/**
	 * findViews must run before bindClickListeners and showIdleState, which dereference the fields
	 * it fills.
	 */
	private void initView() {
		// Inflated with a null root and added with explicit match-parent params, so the inflated
		// layout fills this view.
		addView(ViewInflaterProvider.getInstance(getContext()).getLayoutInflater().inflate(R.layout.velmefen_video_view, null), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		findViews();
		bindClickListeners();
		showIdleState();
		originalVisibility = getSystemUiVisibility();
		// The hosting context must be a VelmefenActivity; otherwise construction fails on this cast.
		activity = (VelmefenActivity) getContext();
	}

	/**
	 * All listeners are set again on every play, because another view sharing the player may have
	 * replaced them with its own.
	 */
	private void configurePlayer() {
		getQuavolixPlayer().setFetcher(useFetcher);
		getQuavolixPlayer().useHardware(useHardware);
		getQuavolixPlayer().setLooping(looping);
		getQuavolixPlayer().setOnPreparedListener(this);
		getQuavolixPlayer().setOnStartListener(this);
		getQuavolixPlayer().setOnLoadListener(this);
		getQuavolixPlayer().setOnCompleteListener(this);
		getQuavolixPlayer().setOnSeekListener(this);
		getQuavolixPlayer().setOnErrorListener(this);
		getQuavolixPlayer().setOnPauseListener(this);
		getQuavolixPlayer().setOnProgressListener(this);
		getQuavolixPlayer().setOnBufferingListener(this);
		getQuavolixPlayer().setOnVideoSizeChangeListener(new IPlayerCallback.OnVideoSizeChangeListener() {
			@Override
			public void onVideoSizeChange(QuavolixPlayerView quavolixPlayerView, int width, int height,
					int sarNum, int sarDen) {
				LogUtils.i("videoview", "onSetVideoViewLayout:" + height+","+ width);
				// Example: a 1920x1080 stream with SAR 1:1 passes those values to the texture in
				// crop mode; other scale types ignore the change.
				if (scaleType==SCALE_CROP){
					textureView.setVideoSampleAspectRatio(sarNum, sarDen);
					textureView.setVideoSize(width, height);
				}
			}
		});
		// Registering the bridge marks this view as the current owner of the shared player.
		getQuavolixPlayer().setQuavolixViewBridge(viewBridge);
		textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
				// Only the owning view reacts to a new surface: it clears the texture's surface
				// and re-applies the bridge to the player.
				if (getQuavolixPlayer().getQuavolixBridge() == viewBridge) {
					textureView.setSurface(null);
					getQuavolixPlayer().setQuavolixViewBridge(viewBridge);
					LogUtils.i("videotest", "onSurfaceTextureAvailable");
				}
			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				if (getQuavolixPlayer().getQuavolixBridge() == viewBridge) {
					textureView.setSurface(null);
					getQuavolixPlayer().setQuavolixViewBridge(viewBridge);
					LogUtils.i("videotest", "onSurfaceTextureDestroyed");
				}
				// Returning true lets TextureView release the SurfaceTexture itself.
				return true;
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture sufaceTexture, int width, int height) {
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {
			}
		});
	}

	/**
	 * Called only from playFrom when the player is not paused, so a paused stream resumes without
	 * being prepared again.
	 */
	private void prepareSource() {
		getQuavolixPlayer().setPlaySource(playSource);
		getQuavolixPlayer().prepare();
	}

	public void setUseFetcher(boolean isUserFetcher) {
		useFetcher = isUserFetcher;
	}
	public void setUseHardware(boolean isUseHardware) {
		useHardware = isUseHardware;
	}

	/**
	 * Has a side effect: a view that lost the shared player is reset to the idle look.
	 */
	public boolean isBridgeAttached() {
		if (getQuavolixPlayer().getQuavolixBridge() != viewBridge) {
			showIdleState();
			return false;
		}
		return true;
	}

	protected void findViews() {
		textureView = (QuavolixPlayerTextureView) findViewById(R.id.video);
		playButton = (ImageView) findViewById(R.id.iv_play);
		markImage = (QuavolixVideoImageView) findViewById(R.id.mark_video);
		pauseButton = (ImageView) findViewById(R.id.iv_pause);
		coverImage = (LoaderImageView) findViewById(R.id.video_pic);
	}

	/**
	 * Hides system UI, forces landscape, removes the view from its current parent and re-adds it
	 * to base_layout at match-parent size.
	 */
	public void enterFullScreen() {
		fullScreen = true;
		if (getParent() != null) {
			originalParent = (ViewGroup) getParent();
			originalIndex = originalParent.indexOfChild(this);
			if (originalLayoutParams == null) {
				originalLayoutParams = getLayoutParams();
			}
		}
		setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// The view is also removed from base_layout before being added, so adding it cannot fail
		// because it already has a parent.
		originalParent.removeView(VelmefenVideoView.this);
		((ViewGroup) activity.findViewById(R.id.base_layout)).removeView(VelmefenVideoView.this);
		((ViewGroup) activity.findViewById(R.id.base_layout)).addView(VelmefenVideoView.this,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		activity.setInterceptView(this);
	}

	public final IQuavolixViewBridge getMPBridge() {
		return getQuavolixPlayer().getQuavolixBridge();
	}

	/**
	 * Every call binds by playerName, so after setPlayer later calls reach a different shared
	 * player.
	 */
	public AbstractQuavolixPlayer getQuavolixPlayer() {
		return QuavolixPlayerEngine.Instance().bindPlayer(playerName);
	}

	protected void bindClickListeners() {
		pauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramAnonymousView) {
				pauseVideo();
			}
		});
		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramAnonymousView) {
				playVideo();
			}
		});
		// Touches on the texture reach interceptTouch only while this view owns the player;
		// otherwise the idle state is shown and the event is not consumed.
		textureView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isBridgeAttached()) {
					return false;
				}
				return interceptTouch(v, event);
			}
		});
	}

	/**
	 * Leaves the cover image's visibility unchanged.
	 */
	public void showIdleState() {
		setPlayButtonVisible(View.VISIBLE);
		setPauseButtonVisible(View.GONE);
		setVideoAreaVisible(View.GONE);
		setMarkVideoVisible(View.GONE);
	}

	public boolean isVideoPlaying() {
		return getQuavolixPlayer().isPlaying();
	}

	/**
	 * Reverses enterFullScreen: restores the saved system UI flags, forces portrait and returns
	 * the view to its original parent.
	 */
	public void exitFullScreen() {
		fullScreen = false;
		setSystemUiVisibility(originalVisibility);
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		((ViewGroup) activity.findViewById(R.id.base_layout)).removeView(VelmefenVideoView.this);
		// Removing first keeps addView from failing if the view is somehow still attached to the
		// original parent.
		originalParent.removeView(VelmefenVideoView.this);
		originalParent.addView(VelmefenVideoView.this, originalIndex, originalLayoutParams);
		activity.setInterceptView(null);
	}

	public final void releasePlayer() {
		// The player is unbound only when the engine has a context.
		if (QuavolixPlayerEngine.Instance().getContext() != null) {
			QuavolixPlayerEngine.Instance().unbindPlayer(playerName);
		}
	}

	/**
	 * Pauses through whichever bridge the engine holds, which can belong to another view sharing
	 * the player.
	 */
	public final void pausePlayer() {
		if (getMPBridge() != null) {
			getMPBridge().pause();
		}
	}

	@Override
	public void onBuffering(int percent) {
		if(listener != null){
			listener.onBuffering(this,percent);
		}
	}

	@Override
	public void onComplete() {
		if(listener != null){
			listener.onComplete(this);
		}
		// Only the buttons change; the texture stays visible showing the last frame.
		showPlayButton();
	}

	@Override
	public void onError(int extra) {
		if(listener != null){
			listener.onError(this,extra);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// A subclass that intercepts a key makes this method report the key as unhandled.
		if (interceptKey(keyCode, keyEvent)) {
			return false;
		}
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back is consumed only in full screen, where it restores the embedded layout.
			if (fullScreen) {
				exitFullScreen();
				return true;
			}
		}
		return false;
	}

	@Override
	public void onLoad(boolean isStart) {
		if(listener != null){
			listener.onLoad(this,isStart);
		}
	}

	@Override
	public void onPause() {
		if(listener != null){
			listener.onPause(this);
		}
	}

	@Override
	public void onPorgress(long currentPosition, long duration) {
		if(listener != null){
			listener.onProgress(this,currentPosition,duration);
		}
	}

	@Override
	public void onPrepared() {
		if(listener != null){
			listener.onPrepared(this);
		}
	}

	@Override
	public void onSeek(long position) {
		// The listener hears every seek, but the playing look is applied only when this view owns
		// the player.
		if(listener != null){
			listener.onSeek(this,position);
		}
		if (!isBridgeAttached()) {
			return;
		}
		setPauseButtonVisible(View.VISIBLE);
		setPlayButtonVisible(View.GONE);
		setVideoAreaVisible(View.VISIBLE);
		setMarkVideoVisible(View.GONE);
	}

	@Override
	public void onStart() {
		if(listener != null){
			listener.onStart(this);
		}
	}

	protected boolean resetView() {
		showIdleState();
		return true;
	}

	/**
	 * While playing, the current frame is copied into markImage before pausing, so the overlay
	 * shows the frame where playback stopped.
	 */
	public void pauseVideo() {
		if (getQuavolixPlayer().isPlaying()) {
			Bitmap localBitmap = textureView.getBitmap();
			markImage.setImageBitmap(localBitmap);
		}
		getQuavolixPlayer().pause();
		setPlayButtonVisible(View.VISIBLE);
		setPauseButtonVisible(View.GONE);
		setMarkVideoVisible(View.VISIBLE);
		setVideoAreaVisible(View.VISIBLE);
	}

	/**
	 * Applied to the player immediately and stored so configurePlayer sets it again on the next
	 * play.
	 */
	public void setLooping(boolean looping){
		this.looping = looping;
		getQuavolixPlayer().setLooping(looping);
	}

	public void setMarkVideoVisible(int visible) {
		markImage.setVisibility(visible);
	}

	public void setOnVideoListener(VideoEventListener paramOnVideoListener) {
		listener = paramOnVideoListener;
	}

	public void setPauseButtonVisible(int visible) {
		pauseButton.setVisibility(visible);
	}

	public void setPlayButtonVisible(int visible) {
		playButton.setVisibility(visible);
	}

	public void setPlaySource(String source) {
		playSource = source;
	}

	public void setPlayer(String name) {
		playerName = name;
	}

	public void setScaleType(int type) {
		scaleType = type;
	}

	public void setVideoAreaVisible(int visible) {
		textureView.setVisibility(visible);
	}

	/**
	 * Uses the measured size, so a call before the first layout requests a 0x0 image.
	 */
	public void setVideoPic(String url) {
		ImageLoadOptions options = new ImageLoadOptions();
		options.width = this.getMeasuredWidth();
		options.height = this.getMeasuredHeight();
		options.resizeWidth = options.width;
		options.resizeHeight = options.height;
		ImageLoader.getInstance().loadImage(getContext(), coverImage, url, options, null);
	}

	public void setVideoPicVisible(int visible) {
		coverImage.setVisibility(visible);
	}

	/**
	 * The same volume is applied to the left and right channels.
	 */
	public void setVolume(float volume) {
		getQuavolixPlayer().setVolume(volume, volume);
	}

	public void playVideo() {
		playFrom(0);
	}
	/**
	 * Starts or resumes playback, taking the shared player from another view first if needed.
	 */
	public void playFrom(long seek) {
		// Nothing happens until setPlaySource has given a non-empty source.
		if (StringUtils.isEmpty(playSource)) {
			return;
		}
		// Another view owns the player, so its bridge is reset, which stops playback and idles
		// that view.
		if (getQuavolixPlayer().getQuavolixBridge() != null
				&& getQuavolixPlayer().getQuavolixBridge() != viewBridge) {
			getQuavolixPlayer().getQuavolixBridge().reset();
		}
		// Returns without changes when the player is already playing, such as when this view
		// already owns it.
		if (getQuavolixPlayer().isPlaying()) {
			return;
		}
		configurePlayer();
		// Subclasses can veto starting at this position; the player has already been configured
		// and claimed at this point.
		if (!canStartAt(seek)) {
			return;
		}
		showPlayingState();
		// playVideo passes 0, so no seek is issued; a positive position is sent before resume or
		// prepare.
		if(seek > 0){
			getQuavolixPlayer().seek(seek);
		}
		// A paused player resumes in place; otherwise the source is set and prepared before play.
		if (getQuavolixPlayer().isPaused()) {
			getQuavolixPlayer().play();
		} else {
			prepareSource();
			getQuavolixPlayer().play();
		}
	}

	/**
	 * 停止播放并重置视图
	 */
	public void stopAndReset() {
		getQuavolixPlayer().stop();
		showIdleState();
	}

	public void showPlayButton() {
		setPlayButtonVisible(View.VISIBLE);
		setPauseButtonVisible(View.GONE);
	}

	public void showPlayingState() {
		setMarkVideoVisible(View.GONE);
		setPauseButtonVisible(View.VISIBLE);
		setPlayButtonVisible(View.GONE);
		setVideoAreaVisible(View.VISIBLE);
		setVideoPicVisible(View.GONE);
	}

	public void stopPlayer() {
		getQuavolixPlayer().stop();
	}

	public VelmefenVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VelmefenVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// All constructors reach initView through this one, so every instance is inflated and
		// wired the same way.
		initView();
	}

	/**
	 * canStartAt, interceptKey and interceptTouch are hooks that allow or pass through by default
	 * and can be overridden by subclasses.
	 */
	protected boolean canStartAt(long seek) {
		return true;
	}

	protected boolean interceptKey(int keyCode, KeyEvent event) {
		return false;
	}

	protected boolean interceptTouch(View v, MotionEvent event) {
		return false;
	}

}
