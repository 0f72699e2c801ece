/*
 * Keeps at most one floating video player per web view, laid over the web view's grandparent
 * FrameLayout, and keys it by the web view's hashCode. createFloatVideo builds and positions the
 * player and wires its callbacks, and the other public methods find the same entry through that
 * key to stop it, drive play and pause, report its state as JSON or change it. Position and size
 * arrive as JSON in dp and are turned into pixels. A negative x is measured from the right edge of
 * the screen, and every height gets extra room for the close button. Play-state codes (1 loading,
 * 2 playing, 3 paused, 4 completed, 5 error, 0 none) and action strings go to one shared listener,
 * and a single last-state field is shared by all players.
 */
package com.oblatia.framework.ui.webview;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.quavolix.media.player.client.player.QuavolixPlayer;
import com.oblatia.framework.ui.video2.BaseVideoView;
import com.oblatia.framework.ui.video2.FloatVideoView;
import com.oblatia.framework.ui.video2.VideoOperateLayout;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Normally reached through getInstance, though the public constructor also allows separate
 * instances with their own maps.
 */
public class WebViewFloatVideoManager {

    private static final String TAG = "WebViewFloatVideoManager";

    /**
     * 默认播放器位置坐标
     */
    private static int DEFAULT_LOCATION_X = -15;
    /**
     * Default top offset in dp; the default x of -15 dp is negative, so the default window sits 15
     * dp in from the right edge.
     */
    private static int DEFAULT_LOCATION_Y = 55;
    /**
     * Default width and height in dp, before the close button area is added to the height.
     */
    private static int DEFAULT_SIZE_WIDTH = 150;
    private static int DEFAULT_SIZE_HEIGHT = 84;
    /**
     * Extra dp added to every window height, default or given, for the close button: a height of
     * 84 dp becomes 111 dp.
     */
    private static int CLOSTBTN_AREA_SIZE = 27;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static WebViewFloatVideoManager instance;

    /**
     * Last play-state code sent to the listener. It is passed as the "old" state of the next
     * change, and it is shared across all floating players.
     */
    private int mLastPlayState = 0;

    /**
     * Keyed by webView.hashCode(), so creating a player for a web view that already has one
     * replaces it.
     */
    private Map<Integer, FloatVideoView> mFloatViewList;

    public WebViewFloatVideoManager() {
        mFloatViewList = new HashMap<Integer, FloatVideoView>();
    }

    private int dp2px(Context mContext, float dpValue) {
        // Converts dp to pixels with the display density and truncates the result: 150 dp at
        // density 3.0 gives 450 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static WebViewFloatVideoManager getInstance() {
        if (instance == null) {
            synchronized (WebViewFloatVideoManager.class) {
                if (instance == null) {
                    instance = new WebViewFloatVideoManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取位置
     * @param context
     * @param locationJson
     * @return
     */
    private int[] getLocation(Context context, String locationJson){
        // The defaults stand when the JSON is null or malformed, since the exception is caught,
        // and also when a key is missing, since optString then returns an empty string. A key
        // holding a non-numeric value yields 0 through optInt.
        int[] location = new int[]{dp2px(context, DEFAULT_LOCATION_X), dp2px(context, DEFAULT_LOCATION_Y)};
        try {
            JSONObject jsonObject = new JSONObject(locationJson);
            if (!StringUtils.isEmpty(jsonObject.optString("x"))){
                location[0] = dp2px(context, jsonObject.optInt("x"));
            }
            if (!StringUtils.isEmpty(jsonObject.optString("y"))){
                location[1] = dp2px(context, jsonObject.optInt("y"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    /**
     * 获取窗口大小
     * @param context
     * @param sizeJson
     * @return
     */
    private int[] getSize(Context context, String sizeJson){
        // The same fallback rules as getLocation apply. {"width":200,"height":100} gives 200 dp by
        // 127 dp, converted to pixels.
        int[] size = new int[]{dp2px(context, DEFAULT_SIZE_WIDTH), dp2px(context, DEFAULT_SIZE_HEIGHT + CLOSTBTN_AREA_SIZE)};
        try {
            JSONObject jsonObject1 = new JSONObject(sizeJson);
            if (!StringUtils.isEmpty(jsonObject1.optString("width"))){
                size[0] = dp2px(context, jsonObject1.optInt("width"));
            }
            if (!StringUtils.isEmpty(jsonObject1.optString("height"))){
                size[1] = dp2px(context, jsonObject1.optInt("height")+CLOSTBTN_AREA_SIZE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  size;
    }

    /**
     * js创建悬浮窗口
     * @param webView
     * @param playSource 播放url地址
     * @param location  位置信息
     * @param size  窗口大小
     */
    public void createFloatVideo(CustomWebView webView, String playSource, String location, String size) {
        if (webView == null) {
            LogUtils.e(TAG, "createFloatVideo faild, because webview is null");
            return;
        }
        // An existing player for this web view is stopped and removed first, which also reports a
        // paused state to the listener.
        if (mFloatViewList.get(webView.hashCode()) != null)
            destroyFloatVideo(webView);
        // Requires the web view's grandparent to be a FrameLayout; otherwise the cast throws out
        // of this method.
        final FrameLayout parent = (FrameLayout) webView.getParent().getParent();
        Context context = webView.getContext();
        final FloatVideoView floatView = new FloatVideoView(context);

        int[] locationInt = getLocation(context, location);
        int[] sizeInt = getSize(context, size);

        FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams(sizeInt[0], sizeInt[1]);
        // A negative x counts from the right edge. With x -15 dp and width 150 dp at density 3.0
        // on a 1080 px wide screen: 1080 + (-45) - 450 = 585 px left margin.
        if (locationInt[0] < 0){
            locationInt[0] = context.getResources().getDisplayMetrics().widthPixels + locationInt[0] - sizeInt[0];
        }
        rl.setMargins(locationInt[0], locationInt[1], 0, 0);


        parent.addView(floatView, rl);

        // A tap on the video surface enters fullscreen; once fullscreen, this listener is detached
        // in onFullScreen.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!floatView.getVideoView().getOperateLayout().isFullScreen()){
                    floatView.getVideoView().getOperateLayout().switchToFullScreen();
                }
            }
        };
        // The float player plays without a Wi-Fi check, may play from cache when offline, and
        // starts with its seek bar and time hidden.
        floatView.getVideoView().setHideAllViews(false);
        floatView.getVideoView().setNeedWifiCheck(false);
        floatView.getVideoView().setNeedCachePlayWithoutNet(true);
        floatView.getVideoView().getQuavolixPlayerTextureView().setOnClickListener(listener);

        floatView.getVideoView().setHideSeekBarAndTime(true);
        // Fullscreen shows the seek bar and makes the surface non-clickable. Returning to normal
        // size hides the seek bar and the control layout and restores the tap-to-fullscreen
        // listener. Each change is reported as "fullscreen" or "nofullscreen".
        floatView.getVideoView().getOperateLayout().setOnScreenChangeListener(new VideoOperateLayout.ScreenModeListener(){

            @Override
            public void onFullScreen() {
                floatView.getVideoView().setHideSeekBarAndTime(false);
                floatView.getVideoView().getQuavolixPlayerTextureView().setOnClickListener(null);
                floatView.getVideoView().getQuavolixPlayerTextureView().setClickable(false);
                if (mListener != null){
                    mListener.onActionChange("fullscreen");
                }
            }

            @Override
            public void onNormalScreen() {
                floatView.getVideoView().setHideSeekBarAndTime(true);
                floatView.getVideoView().getQuavolixPlayerTextureView().setOnClickListener(listener);
                floatView.getVideoView().getOperateLayout().setVisibility(View.GONE);
                if (mListener != null){
                    mListener.onActionChange("nofullscreen");
                }
            }
            
        });
        // The close icon only notifies the listener with "close"; it does not remove the player
        // itself.
        floatView.getCloseIv().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (mListener != null)
                            mListener.onActionChange("close");
                    }
                }
        );

        floatView.getVideoView().setSeekListener(new BaseVideoView.SeekStateListener() {

            // Position in seconds captured when a seek starts, reported together with the new
            // position when the seek stops.
            private float  oldTime;

            @Override
            public void onStartSeek() {

                oldTime = floatView.getVideoView().getQuavolixPlayer().getCurrentPos() / 1000.0f;
            }

            @Override
            public void onStopSeek() {
                if (mListener != null)
                    mListener.onStopSeek(oldTime, floatView.getVideoView().getQuavolixPlayer().getCurrentPos() / 1000.0f);
            }
        });

        floatView.getVideoView().addVideoStateListener(new BaseVideoView.VideoStateListener() {

            @Override
            public void onPrepared(BaseVideoView videoView) {

            }

            @Override
            public void onProgress(BaseVideoView videoView, long currentPos, long duration) {

            }

            // Each state callback reports the previous code and the new one, then records the new
            // code; for example, pausing after playing sends (2, 3).
            @Override
            public void onLoad(BaseVideoView videoView, boolean isFirstLoad) {
                if (mListener != null)
                    mListener.onPlayStateChange(mLastPlayState, 1);
                mLastPlayState = 1;
            }

            @Override
            public void onStart(BaseVideoView videoView) {
                if (mListener != null)
                    mListener.onPlayStateChange(mLastPlayState, 2);
                mLastPlayState = 2;
            }

            @Override
            public void onBuffering(BaseVideoView videoView, int state) {

            }

            @Override
            public void onPause(BaseVideoView videoView) {
                if (mListener != null)
                    mListener.onPlayStateChange(mLastPlayState, 3);
                mLastPlayState = 3;
            }

            @Override
            public void onError(BaseVideoView videoView, int errorInt) {
                if (mListener != null)
                    mListener.onPlayStateChange(mLastPlayState, 5);
                mLastPlayState = 5;
            }

            @Override
            public void onComplete(BaseVideoView videoView) {
                if (mListener != null)
                    mListener.onPlayStateChange(mLastPlayState, 4);
                mLastPlayState = 4;
            }

            @Override
            public void onSeek(BaseVideoView videoView, long seekPos) {

            }
        });

        // 播放地址
        floatView.getVideoView().clearSavedPositions();
        floatView.getVideoView().setPlaySource(playSource);
        // Registered under the web view's hash so the other methods can find this player.
        mFloatViewList.put(webView.hashCode(), floatView);
    }

    /**
     * js销毁悬浮窗
     * @param webView
     */
    public void destroyFloatVideo(CustomWebView webView) {
        // A null web view, or one with no player, is ignored.
        if (webView == null) {
            return;
        }
        if (mFloatViewList.get(webView.hashCode()) == null)
            return;
        // Teardown reports a change from the last code to paused (3) before resetting the code to
        // 0.
        if (mListener != null){
            mListener.onPlayStateChange(mLastPlayState, 3);
        }
        mLastPlayState = 0;
        FloatVideoView floatView = mFloatViewList.get(webView.hashCode());
        // The player is stopped, detached from its parent FrameLayout and then dropped from the
        // map.
        floatView.getVideoView().stopPlay();
        ((FrameLayout) (floatView.getParent())).removeView(floatView);
        mFloatViewList.remove(webView.hashCode());
        LogUtils.i(TAG, "destroyFloatVideo, current list size = " + mFloatViewList.size());
    }

    /**
     * 执行js操作指令
     * @param webView
     * @param action
     */
    public void doActionChange(CustomWebView webView, String action) {
        // Only "play" and "pause" act: play resumes only a player that is not playing, and pause
        // acts only on one that is playing. Any other action, or a web view without a player, does
        // nothing.
        if (mFloatViewList.get(webView.hashCode()) == null)
            return;
        FloatVideoView floatView = mFloatViewList.get(webView.hashCode());
        if (StringUtils.isEqual(action,"play") && !floatView.getVideoView().isPlaying()) {
            floatView.getVideoView().resumePlay();
        } else if (StringUtils.isEqual(action,"pause") && floatView.getVideoView().isPlaying()) {
            floatView.getVideoView().pausePlay();
            floatView.getVideoView().onPlayBarVisibilityChanged(true);
            floatView.getVideoView().getOperateLayout().showPausedState();
        }
    }

    /**
     * 获取悬浮窗口视图信息
     * @param webView
     * @return
     */
    public String getFloatVideoInfo(CustomWebView webView) {
        // Returns an empty string when the web view has no player. Otherwise it returns JSON with
        // state, seektime in seconds, location, size and hide.
        if (mFloatViewList.get(webView.hashCode()) == null)
            return "";
		JSONObject jsonObject = new JSONObject();
        try {
            FloatVideoView floatView = mFloatViewList.get(webView.hashCode());
            QuavolixPlayer player = (QuavolixPlayer) floatView.getVideoView().getQuavolixPlayer();
            // The same codes as the listener use. The state stays 0 when the player is prepared
            // but neither playing, paused nor completed.
            int state = 0;
            if (player.isPreparing()) {
                state = 1;
            } else if (floatView.getVideoView().isPlaying()) {
                state = 2;
            } else if (floatView.getVideoView().isPaused()) {
                state = 3;
            } else if (floatView.getVideoView().isCompleted()) {
                state = 4;
            } else {
                if (!player.isPreparing() && !player.isPerpared()) {
                    state = 5;
                }
            }

            // 当前播放时间
            float seekTime = floatView.getVideoView().getQuavolixPlayer().getCurrentPos() / 1000.0f;

            // 坐标位置
            JSONObject location = new JSONObject();
            // Location and size are reported as layout margins and dimensions in pixels, with the
            // height including the close button area. setFloatVideoInfo reads its values as dp.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) floatView.getLayoutParams();

            // 窗口大小
            JSONObject size = new JSONObject();
            location.put("x", layoutParams.leftMargin);
            location.put("y", layoutParams.topMargin);
            size.put("width", layoutParams.width);
            size.put("height", layoutParams.height);

            // 是否隐藏窗口
            boolean hide = floatView.getVisibility() == View.GONE;

            floatView.getVideoView().getOperateLayout().isFullScreen();
            jsonObject.put("state", state);
            jsonObject.put("seektime", seekTime);
            jsonObject.put("location", location);
            jsonObject.put("size", size);
            jsonObject.put("hide", hide);
            jsonObject.put("size",size);
        } catch (Exception e) {
            e.printStackTrace();
        }
		// If building the JSON throws, whatever keys were already added are returned.
		return jsonObject.toString();
}


    /**
     * js设置悬浮窗播放器信息
     *
     * @param webView
     * @param seekTime 要seek到的时间,单位:秒
     * @param location 格式:{"x":100,"y":100}
     * @param size     格式{"width":100,"height":100}
     * @param hide     格式：true，false
     * @param playSource url地址
     */
    public void setFloatVideoInfo(CustomWebView webView, String seekTime, String location, String size, String hide, String playSource) {
        // Each argument that is null or empty leaves its part unchanged, so callers can update
        // seek, size, location, source and visibility independently.
        if (webView == null) {
            return;
        }
        if (mFloatViewList.get(webView.hashCode()) == null)
            return;
        FloatVideoView floatView = mFloatViewList.get(webView.hashCode());
        if (!StringUtils.isEmpty(seekTime)) {
            // Seconds are turned into milliseconds, so "12.5" becomes 12500. A negative value is
            // skipped, and a string that Float.valueOf cannot parse throws out of this method.
            int duration = (int)(Float.valueOf(seekTime) * 1000);
            if (duration >= 0) {
                floatView.getVideoView().getQuavolixPlayer().seek(duration);
                floatView.getVideoView().resumePlay();
            }
        }

        // The view's own layout params object is changed in place.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) floatView.getLayoutParams();
        if (!StringUtils.isEmpty(size)) {
            int[] sizeInt = getSize(floatView.getContext(), size);
            lp.width = sizeInt[0];
            lp.height = sizeInt[1];
        }
        if (!StringUtils.isEmpty(location)) {
            int[] locationInt = getLocation(floatView.getContext(), location);
            // A negative x counts from the right edge, using the new width when a size is given
            // and the current width otherwise.
            if (locationInt[0] < 0){
                if (!StringUtils.isEmpty(size)) {
                    int[] sizeInt = getSize(floatView.getContext(), size);
                    locationInt[0] = floatView.getContext().getResources().getDisplayMetrics().widthPixels + locationInt[0] - sizeInt[0];
                }else{
                    locationInt[0] = floatView.getContext().getResources().getDisplayMetrics().widthPixels + locationInt[0] - lp.width;
                }
            }
            lp.setMargins(locationInt[0], locationInt[1], 0, 0);
        }
        // A new source resets the player and sets the stored state code back to 0 without
        // notifying the listener.
        if (!StringUtils.isEmpty(playSource)) {
            floatView.getVideoView().resetPlayer();
            floatView.getVideoView().setPlaySource(playSource);
            mLastPlayState = 0;
        }
        // "true" pauses the player and hides the window, "false" shows it again without resuming
        // playback, and any other value is ignored.
        if (!StringUtils.isEmpty(hide) && StringUtils.isEqual("true",hide)) {
            floatView.getVideoView().pausePlay();
            floatView.getVideoView().onPlayBarVisibilityChanged(true);
            floatView.setVisibility(View.GONE);
        } else if(!StringUtils.isEmpty(hide) && StringUtils.isEqual("false",hide)){
            floatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * action状态监听
     * @param listener
     */
    public void setFloatVideoListener(OnFloatVideoListener listener) {
        // One listener serves all floating players; setting a new one replaces the previous one,
        // and null stops all notifications.
        this.mListener = listener;
    }

    public OnFloatVideoListener mListener;

    /**
     * Callbacks carry seek times in seconds, the play-state codes listed above and the action
     * strings "fullscreen", "nofullscreen" and "close".
     */
    public interface OnFloatVideoListener {

        /**
         * seek进度变化
         *
         * @param oldTime 源seek时间
         * @param newTime 变化后seek时间
         */
        void onStopSeek(float oldTime, float newTime);

        /**
         * 播放状态变化
         *
         * @param oldPlayStatus 源状态
         * @param newPlayStatus 变化后状态
         */
        void onPlayStateChange(int oldPlayStatus, int newPlayStatus);

        /**
         * 播放操作状态变化
         * @param actionChange 动作变化，包含“fullscreen”,"nofullscreen", "close"
         */
        void onActionChange(String actionChange);
    }

}
