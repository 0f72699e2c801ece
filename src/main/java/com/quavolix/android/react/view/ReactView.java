/*
 * Hosts a React page inside a RelativeLayout, with an AMYReactView at child index 0 and a
 * LoadingView plus close button stacked above it. Callers set page metadata and sizes, call
 * initReactView and initLoadingView, and then call startReactApplication. The view times the
 * stretch from that call to onRenderStart and then to onRenderFinish, and reports each duration to
 * both statistics services. Lifecycle calls, context recreation and JS events reach the inner view
 * only while isReactEnabled holds. Pause and resume are recorded in resumeState, but they reach JS
 * only once rendering finishes, when the latest state is replayed.
 */
package com.quavolix.android.react.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.WritableNativeMap;
import com.quavolix.android.react.R;
import com.quavolix.android.react.ReactManager;
import com.quavolix.android.react.config.ReactConfig;
import com.quavolix.android.react.ui.VelmefenReactActivity;
import com.quavolix.android.react.ui.ReactViewRegistry;
import com.quavolix.android.react.util.JsonBundleUtils;
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.framework.statistics.StatisticsManager;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

import javax.annotation.Nullable;

public class ReactView extends RelativeLayout {
    private static final String TAG = "ReactView";
    /**
     * These values are sent to JS as reactViewState by notifyViewState.
     */
    public static final int STATE_PAUSED = 0;
    public static final int STATE_RESUMED = 1;

    private AMYReactView reactView;
    private LoadingView loadingView;
    private ImageView closeButton;

    private String moduleName;
    private String key;
    private String viewId;
    private String source;
    private String localBundle;
    /**
     * Sets the starting visibility of the loading layer and also gates the close button; the
     * loading_visible XML attribute can override it.
     */
    private int loadingVisible = View.GONE;
    /**
     * Both the react and loading layers use this height; -1 equals
     * ViewGroup.LayoutParams.MATCH_PARENT, so by default they fill the parent. It is read only
     * when a layer is created.
     */
    private int rnHeight = -1;
    private String h5Source;
    /**
     * A non-empty value keeps the close button hidden in both initLoadingView and
     * setLoadingStatus.
     */
    private String miniToolJson;
    /**
     * Applied only when the loading view is created and only if positive, so it must be set before
     * initLoadingView.
     */
    private int loadingViewTopPadding;

    /**
     * Stays -1 until setInvokedStatus runs; this class only stores it.
     */
    private int invokedStatus = -1;
    /**
     * When true, retry taps are counted and can close the activity, and the close button may be
     * shown.
     */
    private boolean cool;
    private boolean invoked;
    private boolean loadSoFailed = false;
    private boolean startWithoutDownload = false;
    private boolean startReactApplicationImp = false;

    /**
     * Called from onRenderStart and onRenderFinish after their timing events are logged.
     */
    public interface RenderListener {
        void onRenderStart(ReactView reactView);

        void onRenderFinish(ReactView reactView);
    }

    public interface ErrorListener {
        void onError(Exception exception);
    }

    /**
     * Called after a tap on the loading view in a retry, no-network or no-data state, once it has
     * switched to loading.
     */
    public interface ReloadListener {
        void onReload(ReactView reactView);
    }

    /**
     * Only stored and returned by getAppRenderListener; nothing in this class calls it.
     */
    public interface AppRenderListener {
        void onApplicationStart(ReactView reactView, ReactConfig reactConfig);

        // The names the pages call the start of rendering by.
        default void onAppRender(ReactView reactView, ReactConfig reactConfig) {
            onApplicationStart(reactView, reactConfig);
        }

        default void onStartRender(ReactView reactView, ReactConfig reactConfig) {
            onApplicationStart(reactView, reactConfig);
        }
    }

    private ReloadListener reloadListener;
    private RenderListener renderListener;
    private ErrorListener errorListener;
    private AppRenderListener appRenderListener;

    /**
     * startReactApplication stamps this value. If that call is skipped it stays 0, and the load
     * durations then equal the raw clock time.
     */
    private long loadStartTime = 0;
    private long renderStartTime = 0;
    /**
     * Holds the last requested lifecycle state so onRenderFinish can send it after the render gate
     * opens.
     */
    private int resumeState = STATE_PAUSED;
    /**
     * notifyViewState drops every state event until this turns true in onRenderFinish.
     */
    private boolean renderFinished = false;

    public ReactView(Context context) {
        this(context, null);
    }

    public ReactView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReactView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only XML attributes are read here; views built in code keep the field defaults.
        initAttributes(context, attrs);
    }

    /**
     * Converts dp to pixels, rounding to nearest: at density 2.75, 30dp gives 82.5 + 0.5 = 83.0,
     * so 83 px.
     */
    private int dp2px(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        Resources.Theme theme = context.getTheme();
        // The finally block recycles the array even if a read throws.
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.AMYReactView, 0, 0);
        try {
            // Missing attributes fall back to the current field values, GONE and -1.
            loadingVisible = typedArray.getInteger(R.styleable.AMYReactView_loading_visible, loadingVisible);
            rnHeight = typedArray.getInteger(R.styleable.AMYReactView_rn_height, rnHeight);
        } finally {
            typedArray.recycle();
        }
    }

    protected int retryCount = 0;//重试次数

    /**
     * Subclasses can override this to change how many counted retries are allowed before the
     * activity is closed.
     */
    protected int getMaxTryNum() {
        return 2;
    }

    private void setupLoadingRetry() {
        setLoadingOnClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingView == null) {
                    return;
                }
                // Taps in any other status, such as while loading, are ignored.
                if ((loadingView.getStatus() == LoadingView.STATUS_RETRY
                        || loadingView.getStatus() == LoadingView.STATUS_NONETWORK
                        || loadingView.getStatus() == LoadingView.STATUS_NODATA)) {
                    // Counting applies only to cool pages whose context is an Activity; other
                    // pages retry without limit.
                    if (getCool() && getContext() != null && getContext() instanceof Activity) {
                        // With a limit of 2, the first two taps raise the count to 1 and 2 and
                        // reload. The third finds 2, shows a toast, resets the count and finishes
                        // the activity without reloading.
                        if (retryCount == getMaxTryNum()) {
                            ToastUtil.show(getContext(), "页面异常，请重新进入");
                            retryCount = 0;
                            ((Activity) getContext()).finish();
                            return;
                        }
                        retryCount++;
                    }
                    // The status switches before the listener runs, so a listener that sets a
                    // failure status again overrides it.
                    loadingView.setStatus(LoadingView.STATUS_LOADING);
                    if (reloadListener != null) {
                        reloadListener.onReload(ReactView.this);
                    }
                }
            }
        });
    }

    private boolean isReactEnabled() {
        // With no listener registered, React features are on; otherwise they follow the listener's
        // isDebug result.
        if (ReactManager.getInstance().getListener() == null) {
            return true;
        }
        return ReactManager.getInstance().getListener().isDebug();
    }

    private void notifyViewState(int state) {
        if (!isReactEnabled()) {
            return;
        }
        if (!renderFinished) {
            return;
        }
        // Only java.lang.Error is caught and dropped; runtime exceptions from building or sending
        // the map still propagate.
        try {
            // JS receives onViewStateDidChanged with reactViewState 0 or 1, plus the viewId that
            // sendEvent adds.
            WritableNativeMap stateValue = new WritableNativeMap();
            stateValue.putInt("reactViewState", state);
            sendEvent("onViewStateDidChanged", stateValue);
        } catch (java.lang.Error e) {

        }
    }

    /**
     * Builds only the loading layer; initReactView has to be called separately.
     */
    public void setupView(Context context) {
        initLoadingView(context);
    }

    public void initLoadingView(Context context) {
        // Each layer is created once, so later calls only reapply visibility and the retry click
        // handler.
        if (loadingView == null) {
            loadingView = new LoadingView(context, null);
            loadingView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.black_i, null));
            // Takes rnHeight as of this call, so it matches the react layer only if both are
            // created after setRNHeight.
            loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rnHeight));
            if (loadingViewTopPadding > 0) {
                loadingView.setPadding(0, loadingViewTopPadding, 0, 0);
            }
            // Added after the react layer, which initReactView inserts at index 0, so the loading
            // and close views draw on top.
            addView(loadingView);
        }

        if (closeButton == null) {
            closeButton = new ImageView(context, null);
            closeButton.setImageResource(R.drawable.rn_cool_icon_close);

            // A square 30dp button placed 15dp from the left and 35dp from the top of this
            // RelativeLayout.
            int buttonWidth = dp2px(context, 30f);
            LayoutParams layoutParams = new LayoutParams(buttonWidth, buttonWidth);

            closeButton.setMaxWidth(buttonWidth);
            closeButton.setMaxHeight(buttonWidth);
            closeButton.setScaleType(ImageView.ScaleType.CENTER);
            layoutParams.leftMargin = dp2px(context, 15f);
            layoutParams.topMargin = dp2px(context, 35f);

            closeButton.setLayoutParams(layoutParams);
            addView(closeButton);
            // Shown only when the loading layer starts visible, the page is cool and no mini-tool
            // JSON is set.
            closeButton.setVisibility(loadingVisible == View.VISIBLE && cool && TextUtils.isEmpty(miniToolJson) ? View.VISIBLE : View.GONE);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an Activity context can be finished; with any other context the button
                    // does nothing.
                    if (getContext() == null || !(getContext() instanceof Activity)) {
                        return;
                    }
                    ((Activity) getContext()).finish();
                }
            });
        }
        // Runs on every call, resetting visibility to loadingVisible and replacing any click
        // listener on the loading view.
        loadingView.setVisibility(loadingVisible);
        setupLoadingRetry();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registry membership follows window attachment, so the view is listed only while
        // attached.
        ReactViewRegistry.getInstance().addView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ReactViewRegistry.getInstance().removeView(this);
    }

    public void initReactView(Context context) {
        // Inserted at index 0 so it sits beneath any loading or close views already added.
        if (reactView == null) {
            reactView = new AMYReactView(context);
            reactView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rnHeight));
            addView(reactView, 0);
        }
    }

    public AppRenderListener getAppRenderListener() {
        return appRenderListener;
    }

    public boolean getCool() {
        return cool;
    }

    public String getH5Source() {
        return h5Source;
    }

    public int getInvokedStatus() {
        return invokedStatus;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns 0 when no loading view exists yet.
     */
    public int getLoadingStatus() {
        if (loadingView != null) {
            return loadingView.getStatus();
        }
        return 0;
    }

    public LoadingView getLoadingView() {
        return loadingView;
    }

    public String getLocalBundle() {
        return localBundle;
    }

    public String getModuleName() {
        return moduleName;
    }

    public AMYReactView getReactView() {
        return reactView;
    }

    public String getSource() {
        return source;
    }

    public String getViewId() {
        return viewId;
    }

    public boolean isInvoked() {
        return invoked;
    }

    public boolean isLoadSoFailed() {
        return loadSoFailed;
    }

    public boolean isStartReactApplicationImp() {
        return startReactApplicationImp;
    }

    public boolean isStartReactApplicationWithoutDownload() {
        return startWithoutDownload;
    }

    public void onActivityResume(VelmefenReactActivity activity) {
        if (!isReactEnabled()) {
            return;
        }
        // A no-op until initReactView has run.
        if (reactView != null) {
            reactView.onActivityResume(activity);
        }
    }

    /**
     * Example: load start 1000, render start 1400 and finish 1900 give rnxrsc 500 (render time)
     * and rnload 900 (load to finish); onRenderStart already sent rnjsjxsc 400.
     */
    public void onRenderFinish(String pageName) {
        LogUtils.i(TAG, "onRenderFinish:" + pageName);
        long renderFinishTime = System.currentTimeMillis();
        String time = String.valueOf(renderFinishTime - renderStartTime);
        LogUtils.i(TAG, "rn渲染时间:" + time);
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("time", time);
        stringStringHashMap.put("pageName", pageName);
        stringStringHashMap.put("moduleName", getModuleName());
        StatisticsAgent.onEvent(getContext(), "rnxrsc", stringStringHashMap);
        StatisticsManager.getInstance(getContext()).onEvent("rnxrsc", stringStringHashMap);
        // This second metric is measured from startReactApplication, and its pageName is the class
        // name rather than the page name passed in.
        time = String.valueOf(renderFinishTime - loadStartTime);
        LogUtils.i(TAG, "rn渲染时间:" + time);
        HashMap<String, String> loadStringStringHashMap = new HashMap<>();
        loadStringStringHashMap.put("time", time);
        loadStringStringHashMap.put("pageName", getClass().getName());
        loadStringStringHashMap.put("moduleName", getModuleName());
        StatisticsAgent.onEvent(getContext(), "rnload", loadStringStringHashMap);
        StatisticsManager.getInstance(getContext()).onEvent("rnload", loadStringStringHashMap);
        if (renderListener != null) {
            renderListener.onRenderFinish(ReactView.this);
        }

        // The gate opens before the replay, so markResumed or markPaused can deliver the latest
        // state that notifyViewState dropped earlier.
        renderFinished = true;
        if (resumeState == STATE_RESUMED) {
            markResumed();
        } else {
            markPaused();
        }
    }

    /**
     * Records the time from load start to render start and stores renderStartTime for
     * onRenderFinish.
     */
    public void onRenderStart(String pageName) {
        LogUtils.i(TAG, "onRenderStart:" + pageName);
        renderStartTime = System.currentTimeMillis();
        String loadTime = String.valueOf(renderStartTime - loadStartTime);
        LogUtils.i(TAG, "rn加载时间:" + loadTime);
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("time", loadTime);
        stringStringHashMap.put("pageName", pageName);
        stringStringHashMap.put("moduleName", getModuleName());
        StatisticsAgent.onEvent(getContext(), "rnjsjxsc", stringStringHashMap);
        StatisticsManager.getInstance(getContext()).onEvent("rnjsjxsc", stringStringHashMap);
        if (renderListener != null) {
            renderListener.onRenderStart(ReactView.this);
        }
    }

    public void onActivityPause(VelmefenReactActivity activity) {
        if (!isReactEnabled()) {
            return;
        }
        if (reactView != null) {
            reactView.onActivityPause(activity);
        }
    }

    /**
     * Does nothing when no error listener is set.
     */
    public void notifyError(Exception e) {
        if (errorListener != null) {
            errorListener.onError(e);
        }
    }

    public final void recreateReactContext() {
        if (!isReactEnabled()) {
            return;
        }
        if (reactView != null) {
            reactView.recreateReactContext();
        }
    }

    @Deprecated
    public final void sendLegacyEvent(String eventName, Object params) {
        if (!isReactEnabled()) {
            return;
        }
        if (reactView != null) {
            reactView.sendLegacyEvent(eventName, params);
        }
    }

    public void setCool(boolean cool) {
        this.cool = cool;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setH5Source(String h5Source) {
        this.h5Source = h5Source;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLoadSoFailed(boolean loadSoFailed) {
        this.loadSoFailed = loadSoFailed;
    }

    /**
     * Ignored before initLoadingView creates the loading view; that method also installs the retry
     * handler, replacing any listener set here.
     */
    public void setLoadingOnClick(OnClickListener listener) {
        if (loadingView != null) {
            loadingView.setOnClickListener(listener);
        }
    }

    /**
     * The close button is hidden when the status is 0, the page is not cool or a mini-tool JSON is
     * set. Before the loading view exists, the call does nothing.
     */
    public void setLoadingStatus(int status) {
        if (loadingView != null) {
            loadingView.setStatus(status);
            if (closeButton != null && status != 0 && cool && TextUtils.isEmpty(miniToolJson)) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
        }
    }

    public void setLoadingViewTopPadding(int padding) {
        loadingViewTopPadding = padding;
    }

    /**
     * Changes only the current view; loadingVisible is left unchanged and is reapplied if
     * initLoadingView runs again.
     */
    public void setLoadingVisible(int visible) {
        if (loadingView != null) {
            loadingView.setVisibility(visible);
        }
    }

    public void setLocalBundle(String localBundle) {
        this.localBundle = localBundle;
    }

    public void setMiniToolJson(String miniToolJson) {
        this.miniToolJson = miniToolJson;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setOnApplicationListener(AppRenderListener listener) {
        appRenderListener = listener;
    }

    public void setOnReloadListener(ReloadListener listener) {
        reloadListener = listener;
    }

    public void setOnRenderListener(RenderListener listener) {
        renderListener = listener;
    }

    /**
     * Affects only layers created after this call.
     */
    public void setRNHeight(int height) {
        rnHeight = height;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStartReactApplicationImp(boolean startReactApplicationImp) {
        this.startReactApplicationImp = startReactApplicationImp;
    }

    public void setStartReactApplicationWithoutDownload(boolean withoutDownload) {
        startWithoutDownload = withoutDownload;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    /**
     * The caller's map is changed in place: viewId is added to it, or to a fresh map when null, so
     * JS can tell which ReactView sent the event.
     */
    public final void sendEvent(String eventName, WritableNativeMap params) {
        if (!isReactEnabled()) {
            return;
        }
        if (reactView != null) {
            if (params == null) {
                params = new WritableNativeMap();
            }
            params.putString("viewId", getViewId());
            reactView.sendEvent(eventName, params);
        }
    }

    /**
     * A parse result of -1 leaves the loading view unchanged and is returned as is; any other
     * value goes to both setBgColor and setBackgroundColor.
     */
    public int setBackgroundColorByName(String color) {
        int colorResource = JsonBundleUtils.parseColorValue(color);
        if (loadingView != null && colorResource != -1) {
            loadingView.setBgColor(colorResource);
            loadingView.setBackgroundColor(colorResource);
        }
        return colorResource;
    }

    public void setInvokedStatus(boolean invoked, int invokedStatus) {
        this.invoked = invoked;
        this.invokedStatus = invokedStatus;
    }

    /**
     * Does nothing, and leaves loadStartTime at its old value, if initReactView has not run.
     */
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, @Nullable Bundle initialProperties) {
        if (reactView != null) {
            loadStartTime = System.currentTimeMillis();
            reactView.startReactApplication(reactInstanceManager, moduleName, initialProperties);
        }
    }

    /**
     * Records the state even before rendering finishes, so onRenderFinish can replay it. Nothing
     * is recorded while the view is inactive.
     */
    public void markResumed() {
        if (!isReactEnabled()) {
            return;
        }
        this.resumeState = STATE_RESUMED;
        notifyViewState(STATE_RESUMED);
    }

    /**
     * Records and gates the paused state the same way markResumed handles the resumed state.
     */
    public void markPaused() {
        if (!isReactEnabled()) {
            return;
        }
        this.resumeState = STATE_PAUSED;
        notifyViewState(STATE_PAUSED);
    }

}
