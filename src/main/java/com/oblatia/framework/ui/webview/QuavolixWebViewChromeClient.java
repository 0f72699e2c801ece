/*
 * Bridges a WebView's chrome events to the app's UI: page progress drives a progress bar, a
 * loading view and a pull-to-refresh container, received titles may replace a title label, and
 * HTML5 video is shown full screen over the activity window. It answers web requests for location,
 * camera and file upload by asking the user through app dialogs, permission flows and photo or
 * video pickers, then resolving the SDK callback. The full constructor wires in all views and the
 * companion WebViewClient. With the one-argument constructor those stay null, so the progress and
 * title handlers return early. Setters for flags and collaborators are meant to be called before
 * the page loads, since the callbacks read them on every event.
 */
package com.oblatia.framework.ui.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.oblatia.app.common.callback.CommonCallback;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.gray.ViewUtil;
import com.oblatia.framework.ui.gray.PermissionUtil;
import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.photo.VideoActivity;
import com.oblatia.framework.ui.photo.VideoSelectListener;
import com.oblatia.framework.ui.photo.PhotoItem;
import com.oblatia.framework.ui.photo.listener.PhotoSelectListener;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.model.PhotoPickerConfig;
import com.oblatia.framework.ui.protocol.ProtocolWebViewImp;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.webview.util.WebViewImageUtil;
import com.oblatia.framework.ui.webview.webmodule.WebModule;
import com.oblatia.framework.ui.widgets.dialog.MessageDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.oblatia.framework.util.UriUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.LogUtils;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each field below is owned by one WebView; the file-upload callbacks and full-screen view fields
 * hold at most one pending request each.
 */
public class QuavolixWebViewChromeClient extends WebChromeClient {
    private static final String TAG = "WebViewChromeClient";
    private Activity mContext;
    private WebView mWebview;
    private LoadingView loadingView;
    private QuavolixWebViewClient quavolixWebviewClient;
    private PullToRefreshLinearlayoutView pullToRefreshLinearlayoutView;
    private ProgressBar progressBar;
    /**
     * When true, the in-progress branch of onProgressChanged does not show the thin progress bar
     * or hide the loading view.
     */
    private boolean isShowLoading = false;
    /**
     * This flag and isHandleLoadingView are not read here except to be passed to
     * WebViewLoadingViewManager once progress reaches 100.
     */
    private boolean isShowLoadingViewIfNoNetwork = true;
    private boolean isHandleLoadingView = true;
    private boolean isUseWebTitle;
    private TextView tvTitle;
    private WebViewBottomBarController mWebViewBottomBarController = null;

    /**
     * Leaves every view and the WebViewClient null, so isViewNull stays true and progress and
     * title events change no UI; only full screen, permissions and file choosers work.
     */
    public QuavolixWebViewChromeClient(Activity context) {
        mContext = context;
    }

    public QuavolixWebViewChromeClient(Activity context, QuavolixWebViewClient quavolixWebviewClient, WebView webView, LoadingView loadingView, PullToRefreshLinearlayoutView pullToRefreshLayout, ProgressBar progressbar, boolean isUseWebTitle, TextView tvTitle) {
        mContext = context;
        mWebview = webView;
        this.loadingView = loadingView;
        pullToRefreshLinearlayoutView = pullToRefreshLayout;
        progressBar = progressbar;
        this.isUseWebTitle = isUseWebTitle;
        this.tvTitle = tvTitle;
        this.quavolixWebviewClient = quavolixWebviewClient;
    }

    public boolean isShowLoadingViewIfNoNetwork() {
        return isShowLoadingViewIfNoNetwork;
    }

    public void setShowLoadingViewIfNoNetwork(boolean isShowLoadingViewIfNoNetwork) {
        this.isShowLoadingViewIfNoNetwork = isShowLoadingViewIfNoNetwork;
    }

    public boolean isHandleLoadingView() {
        return isHandleLoadingView;
    }

    public void setHandleLoadingView(boolean isHandleLoadingView) {
        this.isHandleLoadingView = isHandleLoadingView;
    }

    /**
     * Runs on the main looper so the delayed message can touch the loading view; when it fires it
     * switches the loading view to its retry state.
     */
    private Handler noJsLoadedHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (loadingView != null) {
                loadingView.setStatus(LoadingView.STATUS_RETRY);
            }
            return true;
        }
    });

    /**
     * The only message code posted to noJsLoadedHandler, used both to schedule and to cancel the
     * retry.
     */
    private static final int MSG_NO_JS_LOADED = 0x0001;

    /**
     * When the module reports it is in use, onProgressChanged leaves the loading view and progress
     * bar alone; a null module counts as not in use.
     */
    public void setWebModule(WebModule webModule) {
        mWebModule = webModule;
    }

    /**
     * A true value suppresses the progress bar while the page is still loading, the same as
     * setShowLoading(true).
     */
    public void setIsFromWebPure(boolean isFromWebPure) {
        this.isFromWebPure = isFromWebPure;
    }

    public void setShowLoading(boolean isShowLoading) {
        this.isShowLoading = isShowLoading;
    }

    /**
     * When set, every progress event refreshes its back and forward buttons from the WebView's
     * history.
     */
    public void setWebViewBottomBarController(WebViewBottomBarController mWebViewBottomBarController) {
        this.mWebViewBottomBarController = mWebViewBottomBarController;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage != null) {
            LogUtils.i(TAG, consoleMessage.message());
            // The remove marker must be tested first because "remove-noloadjs" also contains
            // "noloadjs"; swapping the branches would schedule a retry instead of cancelling it.
            if (StringUtils.contains(consoleMessage.message(), "remove-noloadjs")) {
                noJsLoadedHandler.removeMessages(MSG_NO_JS_LOADED);
            } else if (StringUtils.contains(consoleMessage.message(), "noloadjs")) {
                if (loadingView != null) {
                    // Each such message posts another delayed message, and one removeMessages call
                    // cancels all that are pending.
                    noJsLoadedHandler.sendEmptyMessageDelayed(MSG_NO_JS_LOADED, 2000);
                }
            }
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    /**
     * 系统方法
     *
     * @param origin
     * @param callback
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   GeolocationPermissionsCallback callback) {
        // A null callback is ignored, since there would be nothing to answer.
        if (callback != null) {
            handleRequestLocation(origin, callback);
        }
    }

    /**
     * Grants at once when the app already holds location permission. Otherwise it shows at most
     * one explanation dialog per page key, and every other path answers with a denial. The third
     * invoke argument is always false, so no answer is remembered by the WebView.
     */
    private void handleRequestLocation(final String origin, final GeolocationPermissionsCallback callback) {
        try {
            LogUtils.trace(TAG, "handleRequestLocation s:" + origin);
            // The permission state is read before checkPermission runs, so that call cannot change
            // which branch is taken for this request.
            boolean havePermission = PermissionUtil.hasLocationPermission();
            PermissionUtil.checkPermission(AppContextHolder.getContext());
            PermissionUtil.checkLocationService();
            // The dialog is attached to the activity on top of the app's stack, which may differ
            // from mContext.
            final Activity context = ActivityStackManager.getInstance().getActivityStack().getTopActivity();
            String appName = AppContextHolder.getContext().getResources().getString(R.string.app_name);
            String title = appName + "请求使用位置信息权限";
            if (havePermission) {
                LogUtils.trace(TAG, "已有权限，无需申请");
                callback.invoke(origin, true, false);
            } else {
                // The key for remembering a shown dialog is host plus path of the WebView's
                // original URL, dropping scheme and query, so a page at host h with path /p and
                // any query maps to "h/p". When there is no WebView the origin itself is the key.
                String s = origin;
                try {
                    if (mWebview != null) {
                        s = mWebview.getOriginalUrl();
                        if (!StringUtils.isNull(s)) {
                            Uri uri = Uri.parse(s);
                            s = uri.getHost() + uri.getPath();
                            LogUtils.debug(TAG, "handleRequestLocation fix s:" + s);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty origin is denied without a dialog.
                if (!StringUtils.isNull(origin)) {
                    // The shared map in WebViewController records keys that already got the
                    // dialog; a repeat request from the same page is denied silently until that
                    // map is cleared elsewhere.
                    if (!WebViewController.getInstance().getMap().containsKey(s)) {
                        WebViewController.getInstance().getMap().put(s, true);
                        MessageDialog messageDialog = new MessageDialog(context, title, "用于为您推荐周边的生活服务");
                        messageDialog.setCanceledOnTouchOutside(false);
                        messageDialog.setButtonOkText("去设置");
                        messageDialog.setButtonCancelText("取消");
                        messageDialog.setOnClickListener(new MessageDialog.MessageDialogListener() {
                            @Override
                            public void onCancle() {
                                callback.invoke(origin, false, false);
                            }

                            @Override
                            public void onOk() {
                                // The settings screen is opened and the request is still denied,
                                // so the page must ask again after the user returns.
                                try {
                                    PermissionUtil.openPermissionSettings(mContext);
                                    callback.invoke(origin, false, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        messageDialog.show();
                    } else {
                        callback.invoke(origin, false, false);
                    }
                } else {

                    callback.invoke(origin, false, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set together with mCustomView in showCustomView, so it is non-null whenever a full-screen
     * view is showing.
     */
    IX5WebChromeClient.CustomViewCallback mCustomViewCallback;
    private FrameLayout mFullscreenContainer;
    private View mCustomView;
    /**
     * Pending upload callback for the array-based chooser; mUploadMessage below is the single-Uri
     * legacy one.
     */
    private ValueCallback<Uri[]> mUploadMessageL;
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Shared match-parent params used for both the full-screen container and the video view inside
     * it.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * 视频播放全屏
     **/
    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        LogUtils.debug(TAG, "==>onShowCustomView");
        showCustomView(view, callback);
    }

    /**
     * 退出全屏
     **/
    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        LogUtils.debug(TAG, "==>onHideCustomView");
        hideCustomView();
    }

    /**
     * When true, entering and leaving video full screen also changes the screen orientation
     * through ViewUtil.
     */
    private boolean isRotatoVideoIfClickVideoFullScreen = true;

    public void setRotatoVideoIfClickVideoFullScreen(boolean isRotate){
        this.isRotatoVideoIfClickVideoFullScreen = isRotate;
    }

    /**
     * Wraps the video view in a black, touch-consuming holder added to the window's decor view,
     * hides the status bar and keeps the callback so hideCustomView can release it.
     */
    private void showCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        if (mContext == null || !(mContext instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) this.mContext;
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        mFullscreenContainer = new FullscreenHolder(mContext);
        mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
        mCustomView = view;
        setStatusBarVisibility(false);
        mCustomViewCallback = callback;
        if(isRotatoVideoIfClickVideoFullScreen){
            ViewUtil.getInstance().setScreenOrientation(mContext, 1);
        }
    }

    /**
     * Undoes showCustomView in reverse: restores the status bar, removes the holder from the decor
     * view, clears state, notifies the stored callback and shows the WebView again. Calling it
     * with nothing shown does nothing.
     */
    private void hideCustomView() {
        if (mCustomView == null) {
            return;
        }
        if (mContext == null || !(mContext instanceof Activity)) {
            return;
        }
        setStatusBarVisibility(true);
        Activity activity = (Activity) mContext;
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        decor.removeView(mFullscreenContainer);
        mFullscreenContainer = null;
        // Fields are cleared before the callback runs so a nested onHideCustomView from the SDK
        // returns early at the null check.
        mCustomView = null;
        mCustomViewCallback.onCustomViewHidden();
        if (mWebview != null) {
            mWebview.setVisibility(View.VISIBLE);
        }
        if(isRotatoVideoIfClickVideoFullScreen){
            ViewUtil.getInstance().setScreenOrientation(mContext, 0);
        }
    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags changes only the bits in the mask, so passing 0 clears FLAG_FULLSCREEN and
        // passing the flag sets it, leaving other window flags untouched.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mContext.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private WebModule mWebModule;
    private boolean isFromWebPure;

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        try {
            // isViewNull guarantees below that the WebViewClient, loading view, refresh container,
            // WebView, progress bar and title label are all non-null, which is why
            // onRefreshComplete and isError need no own checks.
            if (isViewNull()) {
                return;
            }
            if (mWebViewBottomBarController != null && webView != null) {
                mWebViewBottomBarController.updateBottomBarState(webView.canGoBack(), webView.canGoForward());
            }
            if (progress >= 100) {
                LogUtils.i(TAG, "onProgressChanged:100");
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                // Only pages not driven by an active WebModule let the manager set the loading
                // view from the client's error flag and the current URL.
                if ((mWebModule != null ? !mWebModule.isUseModule() : true)) {
                    WebViewLoadingViewManager.getInstance().handle(mContext, isHandleLoadingView(), isShowLoadingViewIfNoNetwork(), quavolixWebviewClient.isError, loadingView, webView.getUrl());
                }
                // Whatever the manager left visible wins: a hidden loading view shows the page, a
                // visible one hides the WebView and refresh container behind it.
                if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
                    if (mWebview != null) {
                        mWebview.setVisibility(View.VISIBLE);
                    }
                    if (pullToRefreshLinearlayoutView != null) {
                        pullToRefreshLinearlayoutView.setVisibility(View.VISIBLE);
                    }
                } else if (loadingView != null) {
                    if (mWebview != null) {
                        mWebview.setVisibility(View.GONE);
                    }
                    if (pullToRefreshLinearlayoutView != null) {
                        pullToRefreshLinearlayoutView.setVisibility(View.GONE);
                    }
                }
                // Ends any pull-to-refresh gesture on every finished load, whether or not a
                // refresh was in progress.
                pullToRefreshLinearlayoutView.onRefreshComplete();
            } else {
                // The bar is shown only for plain pages: no active module, not marked pure, and
                // the caller has not asked to suppress it.
                if ((mWebModule != null ? !mWebModule.isUseModule() : true) && !isFromWebPure && !isShowLoading) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        // A loading view still visible from an earlier state is hidden once
                        // progress starts, so the bar alone shows loading.
                        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                            loadingView.hide();
                            LogUtils.debug("xx", "ChromeClient 协议隐藏loadingview");
                        }
                        // Values below 10 do not move the bar, which keeps its previous value or
                        // the layout's initial one.
                        if (progress >= 10) {
                            progressBar.setProgress(progress);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        LogUtils.i(TAG, "--onReceivedTitle:" + title);
        if (isViewNull()) {
            return;
        }
        if (isUseWebTitle && !TextUtils.isEmpty(title) && tvTitle != null) {
            if (!title.contains("http") && !title.contains("htm") && !mWebview.getUrl().replaceAll("https://|http://", "").equalsIgnoreCase(title)) {
                tvTitle.setText(title);
            }
        }
    }

    /**
     * True if any view from the full constructor is missing; callers treat that as having no UI to
     * update.
     */
    private boolean isViewNull() {
        if (quavolixWebviewClient == null || loadingView == null || pullToRefreshLinearlayoutView == null || mWebview == null || progressBar == null || tvTitle == null) {
            return true;

        } else {
            return false;
        }
    }

    @Deprecated
    public void openFileChooser(ValueCallback<Uri> filePathCallback) {
        openFileChooser(filePathCallback, "");
    }

    @Deprecated
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
        LogUtils.i(TAG, "調用了相冊2");
        // An older pending callback is answered with null before it is replaced, so that page is
        // not left waiting for a result.
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
        }
        mUploadMessage = filePathCallback;
        PhotoActivity.enterActivity(mContext, new ArrayList(), new PhotoPickerConfig(1, false, 0), new PhotoSelectListener() {
            @Override
            public void onCancel() {
                LogUtils.i(TAG, "用户点了取消 openFileChooser cancle or fail,the cancle flag is:isCancle");
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }

            @Override
            public void onResultSelect(List<PhotoModel> list) {

            }

            @Override
            public void onResultSelectCompressPath(List<String> paths) {
                // An empty path list leaves the callback pending; the next chooser call resolves
                // it with null.
                if (paths != null && paths.size() > 0) {
                    Uri uri = Uri.parse(paths.get(0));
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(uri);
                        mUploadMessage = null;
                    }
                }
            }
        });
    }

    @Override
    @Deprecated
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
        LogUtils.i(TAG, "調用了相冊");
        openFileChooser(filePathCallback, acceptType);

    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams webChromeClient) {
        // 先获取它支持文件类型
        String[] types = webChromeClient.getAcceptTypes();
        if (types != null && types.length > 0 && types[0].equalsIgnoreCase("video/*")) {
            // The video callback is captured by the listener rather than stored in a field, so a
            // second video request does not cancel the first.
            VideoActivity.enterActivity(new VideoSelectListener() {
                @Override
                public void onCancle() {
                    // 用户点了取消需要做处理
                    if (filePathCallback != null) {
                        // Cancel and every failure answer with an empty array rather than null;
                        // the photo flow below uses null instead.
                        filePathCallback.onReceiveValue(new Uri[]{});
                    }
                }

                @Override
                public void onSelect(List<PhotoItem> list) {
                    try {
                        if (list != null && list.size() > 0) {
                            PhotoItem bean = list.get(0);
                            if(bean==null || bean.getUri()==null){
                                // The debug toast appears only in test or dev environments; the
                                // callback is answered the same way everywhere.
                                if (ConfigManager.getInstance(AppContextHolder.getContext()).isTestEnv() || ConfigManager.getInstance(AppContextHolder.getContext()).isDevEnv()) {
                                    ToastUtil.show(AppContextHolder.getContext(), "调试信息，获取失败，uri为空");
                                }
                                if (filePathCallback != null) {
                                    filePathCallback.onReceiveValue(new Uri[]{});
                                }
                            }else {
                                if (ConfigManager.getInstance(AppContextHolder.getContext()).isTestEnv() || ConfigManager.getInstance(AppContextHolder.getContext()).isDevEnv()) {
                                    ToastUtil.show(AppContextHolder.getContext(), "调试信息，获取成功：" + bean.getUri().toString());
                                }
                                if (filePathCallback != null) {
                                    filePathCallback.onReceiveValue(new Uri[]{bean.getUri()});
                                }
                            }
                        }else {
                            if (ConfigManager.getInstance(AppContextHolder.getContext()).isTestEnv() || ConfigManager.getInstance(AppContextHolder.getContext()).isDevEnv()) {
                                ToastUtil.show(AppContextHolder.getContext(), "调试信息，获取失败，list为空");
                            }
                            if (filePathCallback != null) {
                                filePathCallback.onReceiveValue(new Uri[]{});
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } else {
            openFileChooserForL(filePathCallback);
        }
        return true;
    }

    /**
     * Array-based counterpart of the legacy chooser: one pending callback in mUploadMessageL,
     * answered with a one-element array or null.
     */
    private void openFileChooserForL(ValueCallback<Uri[]> filePathCallback) {
        LogUtils.i(TAG, "調用了相冊 5.0");
        // An unanswered earlier request is resolved with null before it is replaced.
        if (mUploadMessageL != null) {
            mUploadMessageL.onReceiveValue(null);
        }
        mUploadMessageL = filePathCallback;
        PhotoActivity.enterActivity(mContext, new ArrayList(), new PhotoPickerConfig(1, false, 0), new PhotoSelectListener() {
            @Override
            public void onCancel() {
                LogUtils.i(TAG, "用户点了取消 openFileChooser cancle or fail,the cancle flag is:isCancle");
                if (mUploadMessageL != null) {
                    mUploadMessageL.onReceiveValue(null);
                    mUploadMessageL = null;
                }
            }

            @Override
            public void onResultSelect(List<PhotoModel> list) {
                try {
                    if (list != null && list.size() > 0) {
                        // The picked item's URL is first converted by UriUtil, then by
                        // WebViewImageUtil with the parsed URL if that gave null; if both fail the
                        // page receives null.
                        Uri uri = UriUtil.toUri(mContext, list.get(0).getUrl());
                        if (uri == null) {
                            uri = WebViewImageUtil.pickPicForAdapterAndroidQ(mContext, Uri.parse(list.get(0).getUrl()));
                        }
                        if (mUploadMessageL != null) {
                            if (uri != null) {
                                Uri[] arr = new Uri[1];
                                arr[0] = uri;
                                mUploadMessageL.onReceiveValue(arr);
                            } else {
                                mUploadMessageL.onReceiveValue(null);
                            }
                            mUploadMessageL = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResultSelectCompressPath(List<String> paths) {

            }
        });
    }


    /**
     * 权限处理
     *
     * @param permissionRequest
     */
    @Override
    public void onPermissionRequest(final PermissionRequest permissionRequest) {
        // Requests that include video capture go through the app's camera permission flow; all
        // other resource sets are granted at once.
        super.onPermissionRequest(permissionRequest);
        if (permissionRequest == null) {
            return;
        }
        LogUtils.debug(TAG, "onPermissionRequest:" + permissionRequest.toString());
        if (isVideoCapture(permissionRequest)) {
            // Without any context no dialog text can be built, so the request is denied.
            final Context context = getContext();
            if (context == null) {
                permissionRequest.deny();
                return;
            }
            String title = context.getResources().getString(R.string.common_ui_request_camera_permission_title, getApplicationName(context));
            String content = context.getResources().getString(R.string.common_ui_request_camera_permission_content);
            // The flow reports back a JSON string; only a "result" of 2 grants every requested
            // resource.
            new ProtocolWebViewImp().handleRequestPermission(Manifest.permission.CAMERA, title, content, null, new CommonCallback() {
                @Override
                public void onResult(Object o) {
                    // A non-string reply, a JSON parse failure or any other result value all end
                    // in the deny below.
                    if (!(o instanceof String)){
                        permissionRequest.deny();
                        return;
                    }
                    String callbackObj = (String)o;
                    try {
                        JSONObject jsonObject = new JSONObject(callbackObj);
                        int result = jsonObject.optInt("result");
                        if (result == 2) {
                            permissionRequest.grant(permissionRequest.getResources());
                            return;
                        }
                    } catch (JSONException e) {
                    }
                    permissionRequest.deny();
                }
            });
        }else{
            permissionRequest.grant(permissionRequest.getResources());
        }
    }

    @Nullable
    private Context getContext() {
        Context context = mContext;
        if (context == null && mWebview != null) {
            context = mWebview.getContext();
        }
        return context;
    }

    /**
     * True if any requested resource equals the WebView video-capture resource string; null
     * requests or resource arrays give false.
     */
    private static boolean isVideoCapture(PermissionRequest permissionRequest) {
        if (permissionRequest == null) {
            return false;
        }
        String[] resources = permissionRequest.getResources();
        if (resources == null) {
            return false;
        }
        for (String resource : resources) {
            if (TextUtils.equals(resource, "android.webkit.resource.VIDEO_CAPTURE")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an empty string for a null context so the formatted title still builds.
     */
    private String getApplicationName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getResources().getString(R.string.app_name);
    }

    /**
     * Black container for full-screen video that consumes every touch it receives, so touches do
     * not fall through to the page beneath it.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

}
