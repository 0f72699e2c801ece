/*
 * Exposes a BaseVideoView to React Native as the native view "AMYRNVideoView", wrapped in an
 * AMYRNVideoLayout. Props arrive through the @ReactProp setters and commands through
 * receiveCommand; each forwards to the video view, and most then call requestLayout so the wrapper
 * re-measures itself. The manager registers itself as the state listener of each video view it
 * creates and turns callbacks into direct events, addressed by the React tag stored on the video
 * view. Events are sent only after createViewInstance has stored the React context and the
 * wrapper's setId has stored the tag.
 */
package com.quavolix.android.react.uimanager;

import android.os.Handler;
import android.view.View;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.quavolix.android.react.R;
import com.oblatia.framework.ui.video2.BaseVideoView;
import com.oblatia.framework.ui.video2.VideoOperateLayout;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * One manager instance listens to every video view it creates, so in the callbacks below the
 * videoView argument is the only thing that tells which view fired.
 */
@ReactModule(name = AMYRNVideoViewManager.REACT_CLASS)
public class AMYRNVideoViewManager extends SimpleViewManager<AMYRNVideoLayout> implements BaseVideoView.VideoStateListener {

    protected static final String REACT_CLASS = "AMYRNVideoView";

    /**
     * Command ids are paired with their JS names in getCommandsMap and matched in the switch of
     * receiveCommand; the pairs must stay in step.
     */
    private static final int COMMAND_PAUSE_ID = 1;
    private static final String COMMAND_PAUSE_NAME = "pause";

    private static final int COMMAND_START_ID = 2;
    private static final String COMMAND_START_NAME = "start";

    private static final int COMMAND_SEEK_TO_ID = 3;
    private static final String COMMAND_SEEK_TO_NAME = "seekTo";

    private static final String DURATION_SHORT_KEY = "SHORT";
    private static final String DURATION_LONG_KEY = "LONG";

    /**
     * Numbers sent to JS in the "state" field of event payloads; the JS side must use the same
     * values.
     */
    private static final int PLAYER_START = 1;
    private static final int PLAYER_PREPARED = 2;
    private static final int NO_CACHE = 3;
    private static final int PLAYER_PLAYING = 4;
    private static final int PLAYER_PAUSE = 5;
    private static final int PLAYER_STOP = 6;
    private static final int PLAYER_ERROR = 7;
    private static final int PLAYER_ONLOAD = 8;

    /**
     * Accepted values of the "playing" prop; any other value only triggers a relayout.
     */
    private static final int PLAYSTATUS_PLAY = 1;
    private static final int PLAYSTATUS_PAUSE = 2;

    private ThemedReactContext mThemedReactContext;
    private AMYRNVideoLayout mAMYRNVideoLayout;

    /**
     * toString returns the JS event name, which serves both as the exported event type and as its
     * registrationName.
     */
    private enum VideoEvent {
        EVENT_PREPARE("onPrepared"),
        EVENT_PROGRESS("onVideoProgress"),
        EVENT_UPDATE("onBufferUpdate"),
        EVENT_ERROR("onVideoError"),
        EVENT_COMPLETION("onCompletion"),
        EVENT_STATUCHANGE("onStatusChange"),
        EVENT_ONSHARECLICK("onShareClick");

        private String mName;

        VideoEvent(String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    /**
     * Does nothing when either the video view or the stored context is null. Otherwise the tag
     * written by AMYRNVideoLayout.setId becomes the React target; if that tag was never set,
     * unboxing the null tag throws.
     */
    private void dispatchEvent(BaseVideoView videoView, String event, WritableMap map) {
        if (videoView == null || mThemedReactContext == null) {
            return;
        }
        mThemedReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                (int) videoView.getTag(R.id.video_view_id)
                , event, map);
    }

    /**
     * React Native turns the JS command names into these ids before calling receiveCommand.
     */
    @javax.annotation.Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                COMMAND_PAUSE_NAME, COMMAND_PAUSE_ID,
                COMMAND_START_NAME, COMMAND_START_ID,
                COMMAND_SEEK_TO_NAME, COMMAND_SEEK_TO_ID
        );
    }

    /**
     * Unknown ids are ignored. For seekTo the position is the first argument read as an int, and a
     * null argument array skips the seek.
     */
    @Override
    public void receiveCommand(AMYRNVideoLayout view, int commandType, @Nullable ReadableArray args) {
        FLog.e(AMYReactVideoViewManager.class, "receiveCommand id = " + commandType);
        switch (commandType) {
            case COMMAND_PAUSE_ID:
                view.getQuavolixVideoView().pausePlay();
                break;

            case COMMAND_START_ID:
                view.getQuavolixVideoView().resumePlay();
                break;

            case COMMAND_SEEK_TO_ID:
                if (args != null) {
                    int position = args.getInt(0);
                    view.getQuavolixVideoView().seekTo(position);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds, for example, "onPrepared" mapped to a map with registrationName "onPrepared" for
     * every VideoEvent, so each event reaches the JS prop of the same name as a direct event.
     */
    @javax.annotation.Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        for (VideoEvent event : VideoEvent.values()) {
            builder.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
        }
        return builder.build();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Only true has an effect: resumePlay runs 500 ms later on a Handler bound to the calling
     * thread's looper. False does not pause. Any exception is printed rather than propagated.
     */
    @ReactProp(name = "autoPlay")
    public void setAutoPlay(final AMYRNVideoLayout view, @javax.annotation.Nullable boolean autoPlay) {
        try {
            LogUtils.i("AMYRNVideoView", "autoplay=" + autoPlay);
            final BaseVideoView videoView = view.getQuavolixVideoView();
            if(autoPlay) {
                //需要延时
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoView.resumePlay();
                    }
                }, 500);
            }
            // Triggers the wrapper's queued manual measure and layout pass.
            view.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactProp(name = "checkWifi")
    public void setCheckWifi(AMYRNVideoLayout view, @javax.annotation.Nullable boolean checkWifi) {
        LogUtils.i("AMYRNVideoView", "setCheckWifi=" + checkWifi);
        view.getQuavolixVideoView().setNeedWifiCheck(checkWifi);
        view.requestLayout();
    }

    @ReactProp(name = "coverImageURL")
    public void setCoverImageURL(AMYRNVideoLayout view, @javax.annotation.Nullable String videoPic) {
        LogUtils.i("AMYRNVideoView", "coverImageURL=" + videoPic);
        view.getQuavolixVideoView().setVideoPic(videoPic);
        view.requestLayout();
    }

    /**
     * Only true changes anything: full screen then stays portrait. False leaves the current
     * setting as it is, and nothing happens when the video view has no operate layout.
     */
    @ReactProp(name = "fullScreenPortrait")
    public void setFullScreenPortrait(AMYRNVideoLayout view, @javax.annotation.Nullable boolean fullScreenPortrait) {
        try {
            LogUtils.i("AMYRNVideoView", "fullScreenPortrait=" + fullScreenPortrait);
            BaseVideoView videoView = view.getQuavolixVideoView();
            if (fullScreenPortrait) {
                if (videoView.getOperateLayout() != null) {
                    videoView.getOperateLayout().setAllowLandscapeWhenFullScreen(false);
                    LogUtils.i("AMYRNVideoView", "fullScreenPortrait=" + fullScreenPortrait + " setAllowLandscapeWhenFullScreen：false");
                }
            }
            view.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False maps to GONE rather than INVISIBLE, so the hidden full-screen control takes no space.
     */
    @ReactProp(name = "fullscreenVisible")
    public void setFullscreenVisible(AMYRNVideoLayout view, @javax.annotation.Nullable boolean fullscreenVisible) {
        LogUtils.i("AMYRNVideoView", "fullscreenVisible=" + fullscreenVisible);
        view.getQuavolixVideoView().getOperateLayout().setFullScreenVisible(fullscreenVisible ? View.VISIBLE : View.GONE);
        view.requestLayout();
    }

    /**
     * Muting sets both channels to 0, and unmuting sets them to 1.0, which is full volume rather
     * than any earlier level. Unlike most setters, this one requests no relayout.
     */
    @ReactProp(name = "mute")
    public void setMute(AMYRNVideoLayout view, @javax.annotation.Nullable boolean isMute) {
        try {
            LogUtils.i("AMYRNVideoView", "mute=" + isMute);
            BaseVideoView videoView = view.getQuavolixVideoView();
            if (isMute) {
                videoView.getQuavolixPlayer().setVolume(0, 0);
            } else {
                videoView.getQuavolixPlayer().setVolume(1.0f, 1.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty name keeps the current player; errors from setPlayer are caught and printed.
     */
    @ReactProp(name = "playerName")
    public void setPlayerName(AMYRNVideoLayout view, @javax.annotation.Nullable String name) {
        try {
            LogUtils.i("AMYRNVideoView", "playerName=" + name);
            if (!StringUtils.isEmpty(name)) {
                view.getQuavolixVideoView().setPlayer(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactProp(name = "playing")
    public void setPlaying(AMYRNVideoLayout view, @javax.annotation.Nullable int playStatus) {
        LogUtils.i("AMYRNVideoView", "playing=" + playStatus);
        // 1 resumes playback. 2 pauses, but only when isPlaying() reports true.
        if (playStatus == PLAYSTATUS_PLAY) {
            view.getQuavolixVideoView().resumePlay();
        } else if (playStatus == PLAYSTATUS_PAUSE) {
            if (view.getQuavolixVideoView().isPlaying()) {
                view.getQuavolixVideoView().pausePlay();
            }
        }
        view.requestLayout();
    }

    /**
     * A null or empty color is ignored, and the relayout happens only when a color was applied.
     */
    @ReactProp(name = "progressColor")
    public void setProgressBarColor(AMYRNVideoLayout view, String progressBarColor) {
        try {
            LogUtils.i("AMYRNVideoView", "setProgressBarColor=" + progressBarColor);
            if (!StringUtils.isEmpty(progressBarColor)) {
                view.getQuavolixVideoView().setProgressBarColor(progressBarColor);
                view.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only true calls replay; false leaves playback alone.
     */
    @ReactProp(name = "rePlay")
    public void setRePlay(AMYRNVideoLayout view, @javax.annotation.Nullable boolean rePlay) {
        try {
            LogUtils.i("AMYRNVideoView", "autoplay=" + rePlay);
            BaseVideoView videoView = view.getQuavolixVideoView();
            if(rePlay) {
                videoView.replay();
            }
            view.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rules as progressColor: empty values are skipped and failures are printed.
     */
    @ReactProp(name = "secondaryProgressColor")
    public void setSecondaryProgressBarColor(AMYRNVideoLayout view, String secondaryProgressBarColor) {
        try {
            LogUtils.i("AMYRNVideoView", "setSecondaryProgressBarColor=" + secondaryProgressBarColor);
            if (!StringUtils.isEmpty(secondaryProgressBarColor)) {
                view.getQuavolixVideoView().setSecondaryProgressBarColor(secondaryProgressBarColor);
                view.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True installs a click listener that relayouts the most recently created layout and sends
     * onShareClick with an empty map. False removes the listener. The share text on the completion
     * layout is shown or gone to match.
     */
    @ReactProp(name = "shareVisible")
    public void setShareVisible(AMYRNVideoLayout view, @javax.annotation.Nullable boolean shareVisible) {
        LogUtils.i("AMYRNVideoView", "visible=" + shareVisible);
        final BaseVideoView videoView = view.getQuavolixVideoView();
        if (shareVisible) {
            videoView.setOnShareClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAMYRNVideoLayout.requestLayout();
                    WritableMap args = Arguments.createMap();
                    dispatchEvent(videoView, VideoEvent.EVENT_ONSHARECLICK.toString(), args);
                }
            });
        } else {
            videoView.setOnShareClickListener(null);
        }
        videoView.getCompleteLayout().setShareTvVisible(shareVisible ? View.VISIBLE : View.GONE);
        view.requestLayout();
    }

    @ReactProp(name = "title")
    public void setTitle(AMYRNVideoLayout view, @javax.annotation.Nullable String title) {
        LogUtils.i("AMYRNVideoView", "title=" + title);
        view.getQuavolixVideoView().setTitle(title);
        view.requestLayout();
    }

    @ReactProp(name = "totalTimeHint")
    public void setTotalTimeHint(AMYRNVideoLayout view, @javax.annotation.Nullable String totalTimeHint) {
        LogUtils.i("AMYRNVideoView", "totalTimeHint=" + totalTimeHint);
        view.getQuavolixVideoView().getOperateLayout().setVideoTime(totalTimeHint);
        view.requestLayout();
    }

    /**
     * The URL is passed on unchanged, including null.
     */
    @ReactProp(name = "url")
    public void setUrl(AMYRNVideoLayout view, @javax.annotation.Nullable String url) {
        LogUtils.i("AMYRNVideoView", "url=" + url);
        view.getQuavolixVideoView().setPlaySource(url);
        view.requestLayout();
    }

    @Override
    protected AMYRNVideoLayout createViewInstance(ThemedReactContext reactContext) {
        // These fields hold the most recently created layout and context. The video state
        // callbacks below call requestLayout on that stored layout.
        mThemedReactContext = reactContext;
        // The video view is built from the current activity rather than from the themed context.
        BaseVideoView quavolixVideoView = new BaseVideoView(reactContext.getCurrentActivity());
        mAMYRNVideoLayout = new AMYRNVideoLayout(reactContext);
        // This must happen before the layout is returned, because every prop setter reads the
        // video view through getQuavolixVideoView.
        mAMYRNVideoLayout.setQuavolixVideoView(quavolixVideoView);
        // This local copy pins the listeners below to this instance, whereas mAMYRNVideoLayout is
        // overwritten by each later createViewInstance.
        final AMYRNVideoLayout videoLayout = mAMYRNVideoLayout;
        quavolixVideoView.addVideoStateListener(this);//注意加上，不然状态监听不到
        // Showing or hiding the control overlay and switching between full and normal screen each
        // change the child layout, so each one requests a relayout.
        quavolixVideoView.getOperateLayout().setOnOperateLayoutShownListener(new VideoOperateLayout.OnOperateLayoutShownListener() {
            @Override
            public void onOperateLayoutShown(boolean shown) {
                videoLayout.requestLayout();
            }
        });
        quavolixVideoView.getOperateLayout().setOnScreenChangeListener(new VideoOperateLayout.ScreenModeListener() {
            @Override
            public void onFullScreen() {
                videoLayout.requestLayout();
            }

            @Override
            public void onNormalScreen() {
                videoLayout.requestLayout();
            }
        });
        return mAMYRNVideoLayout;
    }

    /**
     * After each batch of prop updates a relayout is requested, though on the stored latest layout
     * rather than on the view argument.
     */
    @Override
    protected void onAfterUpdateTransaction(AMYRNVideoLayout view) {
        super.onAfterUpdateTransaction(view);
        mAMYRNVideoLayout.requestLayout();
    }

    /**
     * Sends onCompletion with a null payload first, then onStatusChange with state 6.
     */
    @Override
    public void onComplete(BaseVideoView videoView) {
        mAMYRNVideoLayout.requestLayout();
        dispatchEvent(videoView, VideoEvent.EVENT_COMPLETION.toString(), null);
        WritableMap args = Arguments.createMap();
        args.putInt("state", PLAYER_STOP);
        dispatchEvent(videoView, VideoEvent.EVENT_STATUCHANGE.toString(), args);
    }

    /**
     * Errors go out as onVideoError carrying state 7 and the player's code under "errorCode", not
     * as onStatusChange.
     */
    @Override
    public void onError(BaseVideoView videoView, int code) {
        mAMYRNVideoLayout.requestLayout();
        WritableMap args = Arguments.createMap();
        args.putInt("state", PLAYER_ERROR);
        args.putInt("errorCode", code);
        dispatchEvent(videoView, VideoEvent.EVENT_ERROR.toString(), args);
    }

    /**
     * Sends state 8 with "loading" true while loading and false when it ends.
     */
    @Override
    public void onLoad(BaseVideoView videoView, boolean loadingOn) {
        mAMYRNVideoLayout.requestLayout();
        WritableMap args = Arguments.createMap();
        args.putInt("state", PLAYER_ONLOAD);
        args.putBoolean("loading", loadingOn);
        dispatchEvent(videoView, VideoEvent.EVENT_STATUCHANGE.toString(), args);
    }

    @Override
    public void onPause(BaseVideoView videoView) {
        mAMYRNVideoLayout.requestLayout();
        WritableMap args = Arguments.createMap();
        args.putInt("state", PLAYER_PAUSE);
        dispatchEvent(videoView, VideoEvent.EVENT_STATUCHANGE.toString(), args);
    }

    /**
     * Reports state 2 through onStatusChange.
     */
    @Override
    public void onPrepared(BaseVideoView videoView) {
        mAMYRNVideoLayout.requestLayout();
        WritableMap args = Arguments.createMap();
        args.putInt("state", PLAYER_PREPARED);
        dispatchEvent(videoView, VideoEvent.EVENT_STATUCHANGE.toString(), args);
    }

    /**
     * Only the position is sent, as "currentTime". The long is cast to int, so values beyond the
     * int range wrap; totalDuration is not sent.
     */
    @Override
    public void onProgress(BaseVideoView videoView, long currentPosition, long totalDuration) {
        LogUtils.i("AMYRNVideoView", "onprogress:" + currentPosition);
        mAMYRNVideoLayout.requestLayout();
        WritableMap args = Arguments.createMap();
        args.putInt("currentTime", (int) currentPosition);
        dispatchEvent(videoView, VideoEvent.EVENT_PROGRESS.toString(), args);
    }

    /**
     * A seek only triggers a relayout; no event reaches JS.
     */
    @Override
    public void onSeek(BaseVideoView videoView, long position) {
        mAMYRNVideoLayout.requestLayout();
    }

    /**
     * Reports state 1 through onStatusChange.
     */
    @Override
    public void onStart(BaseVideoView videoView) {
        mAMYRNVideoLayout.requestLayout();
        WritableMap args = Arguments.createMap();
        args.putInt("state", PLAYER_START);
        dispatchEvent(videoView, VideoEvent.EVENT_STATUCHANGE.toString(), args);
    }

    /**
     * The buffer percentage goes to JS as "buffer" in onBufferUpdate.
     */
    @Override
    public void onBuffering(BaseVideoView videoView, int percent) {
        mAMYRNVideoLayout.requestLayout();
        WritableMap args = Arguments.createMap();
        args.putInt("buffer", percent);
        dispatchEvent(videoView, VideoEvent.EVENT_UPDATE.toString(), args);
    }
}
