package com.oblatia.framework.ui.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.common.AppCommon;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewBirthdayEvent;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.webview.WebViewFragment;
import com.oblatia.framework.ui.widgets.dialog.ErrorDialogUtil;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loader.listener.LoadListener;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.LogUtils;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the title bar, its left and right buttons,
 * and the JS-facing calls for toast, birthday, user info and abtest.
 */
public class ProtocolWebViewImp extends ProtocolWebBaseImp {
    private Context mContext = AppContextHolder.getContext();
    /**
     * One toggle shared by every text button this instance builds. A click passes its current
     * value to handleClickTitleBarView and then flips it. Each rebuild of a button resets it to
     * false, so all buttons start from the unselected state.
     */
    boolean hasSelectd = false;

    public void handleTopbarTitle(final String title, final String titleImage, boolean animation, final CustomWebView webView){
        try {
            LogUtils.i("ProtocolWebViewImp", "handleTopbarTitle:"  + title);
            // In these two apps, a title request is dropped while MainActivity or
            // YunyuHomeActivity is on top, leaving the home title bar unchanged.
            if (AppCommon.isBaobaojiApp() || AppCommon.isYunyuApp()) {
                Activity activity = ActivityStackManager.getInstance().getCurrentStack().getTopActivity();
                if (activity != null) {
                    String tag = activity.getClass().getSimpleName();
                    if (tag.equals("MainActivity") || tag.equals("YunyuHomeActivity")) {
                        LogUtils.print("ProtocolWebViewImp", "handleTopbarTitle 命中宝宝记  MainActivity 或  YunyuHomeActivity return");
                        return;
                    }
                }

            }
            if(getTitleBar() == null){
                return;
            }
            final LoaderImageView iv_title = getIvTitle(getTitleBar());
            final TextView tv_title = getTvTitle(getTitleBar());
            final ViewGroup layoutTitle = getLayoutTitle(getTitleBar());
            if(tv_title == null){
                return;
            }
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The web view is resolved at click time, not when the listener is built.
                    CustomWebView mWebView = getWebView(webView);
                    OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "/topbar/title", "");
                }
            };
            // The whole title area takes the click when present; otherwise only the text view
            // does.
            if (layoutTitle != null) {
                layoutTitle.setOnClickListener(onClickListener);
            } else {
                tv_title.setOnClickListener(onClickListener);
            }
            // The animated path runs only when there is no title image. It never touches iv_title,
            // so an image shown earlier keeps its visibility.
            if (animation && TextUtils.isEmpty(titleImage)) {
                final boolean isHide = TextUtils.isEmpty(title);
                AlphaAnimation alphaAnimation;
                if (isHide) {
                    alphaAnimation = new AlphaAnimation(1f, 0f);
                } else {
                    alphaAnimation = new AlphaAnimation(0f, 1f);
                }
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // On fade-in the new text is set first, so it is what appears as alpha
                        // rises from 0 to 1.
                        if (!isHide) {
                            tv_title.setText(title);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // On fade-out the old text fades and is swapped only at the end.
                        // setFillAfter keeps the view at alpha 0, so the new (empty) text stays
                        // invisible.
                        if (isHide) {
                            tv_title.setText(title);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // The fade runs for 100 ms.
                alphaAnimation.setDuration(100);
                alphaAnimation.setFillAfter(true);
                tv_title.startAnimation(alphaAnimation);
            } else {
                tv_title.setText(title);
                if (iv_title != null) {
                    if (!TextUtils.isEmpty(titleImage)) {
                        iv_title.setVisibility(View.VISIBLE);
                        ImageLoadOptions options = new ImageLoadOptions();
                        options.blurEnabled = true;
                        ImageLoader.getInstance().loadImage(mContext, iv_title, titleImage, options, null);
                    } else {
                        iv_title.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleUserInfoGet(final String keys, final Object object, final CustomWebView webView){
        LogUtils.i("ProtocolWebViewImp", "handleUserInfoGet:");
        // The lookup is queued on the "opt" task so it does not run on the calling thread.
        TaskManager.getInstance().postRunnable("opt", new Runnable() {
            @Override
            public void run() {
                doGetUserInfo(keys, object, webView);
            }
        });
    }

    public void handleUserInfoYouBiRefresh() {
        LogUtils.i("ProtocolWebViewImp", "handleUserInfoYouBiRefresh:");
        EventBus.getDefault().post(new WebViewEvent(6));
    }

    public void handleUserBirthday(String json){
        try {
            LogUtils.i("ProtocolWebViewImp", "handleUserBirthday:");
            if (!StringUtils.isEmpty(json)) {
                EventBus.getDefault().post(new WebViewBirthdayEvent(json));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleToolAbtest(final Object target, final CustomWebView webView, final Object object){
        try {
            CustomWebView webView1 = getReallyWebView(target, webView);
            final CustomWebView finalWebView = webView1;
            // The AB lookup and the reply both run on the main thread, whatever thread called
            // this.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        final HashMap<String, Object> json = new HashMap<>();
                        ToolsProxyUIStub toolsProxyUIStub = ProtocolInterpreter.getDefault().create(ToolsProxyUIStub.class);
                        String s = toolsProxyUIStub.getPeriodToolInnerABString();
                        // 解析AB
                        try {
                            if (!TextUtils.isEmpty(s)) {
                                // Only a numeric AB string is reported. For example, "2" gives
                                // {"tool":2}. An empty or non-numeric value leaves the key out,
                                // and the caller receives "{}".
                                json.put("tool", Integer.parseInt(s));
                            }
                        } catch (Exception e) {
                        }
                        // A ResultCallback caller receives the JSON through another main-thread
                        // post. Any other caller gets it through dispatchWait on "/tool/abtest".
                        if (object != null && object instanceof ResultCallback) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ((ResultCallback)object).onResult(JSON.toJSONString(json));
                                }
                            });
                        } else {
                            OblaTiaJSBridgeUtil.getInstance().dispatchWait(finalWebView, "/tool/abtest", JSON.toJSONString(json));
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleToastShow(String message, boolean success){
        try {
            LogUtils.i("ProtocolWebViewImp", "handleToastShow text :" + message + "==>loading:" + success);
            // The flag picks the widget, not the tone: true opens an ErrorDialogUtil dialog on the
            // top activity, even with an empty message, while false shows a plain toast.
            if (success) {
                if (StringUtils.isNull(message)) {
                    message = "";
                }
                Activity activity = ActivityStackManager.getInstance().getCurrentStack().getTopActivity();
                if (activity != null) {
                    ErrorDialogUtil.showDialog(activity, message, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    });
                }
            } else {
                // A toast is shown only when there is text; a dialog, by contrast, is shown even
                // without one.
                if (StringUtils.isNull(message)) {
                    return;
                }
                ToastUtil.show(AppContextHolder.getContext(), message);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void handleTopbarBottomLine(boolean hasBottomLine){
        try {
            LogUtils.print("ProtocolWebViewImp", "handleTopbarBottomLine:"  + hasBottomLine);
            View viewLine = getLineView(getTitleBar());
            if (viewLine != null) {
                // A true argument hides the line and stores 1 in the fragment; false shows it and
                // stores 0. INVISIBLE keeps the line's space, so the bar height does not change
                // either way.
                viewLine.setVisibility(hasBottomLine ? View.INVISIBLE : View.VISIBLE);
            }
            Activity currentActivity = ActivityStackManager.getInstance().getCurrentStack().getTopActivity();
            if(hasBottomLine) {
                if (currentActivity != null && currentActivity instanceof WebViewActivity) {
                    ((WebViewActivity) currentActivity).webViewFragment.setHideNavBarBottomLine(1);
                }
            }else{
                if (currentActivity != null && currentActivity instanceof WebViewActivity) {
                    ((WebViewActivity) currentActivity).webViewFragment.setHideNavBarBottomLine(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleTopbarLeftBtn(String iconUrl, final String title, final String selected, final String callbackId, final CustomWebView webView, final Object object){
        LogUtils.i("ProtocolWebViewImp", "handleTopbarLeftBtn:");
        // A missing callback id falls back to "topbar/leftButton", so the page still gets a click
        // event.
        final String callbackID = StringUtils.isNull(callbackId) ? "topbar/leftButton" : callbackId;
        final RelativeLayout titleBar = ProtocolUIManager.getInstance().getTopTitleBar();
        if (titleBar == null) {
            return;
        }
        hasSelectd = false;
        Activity currentActivity = ActivityStackManager.getInstance().getCurrentStack().getTopActivity();
        // The callback id is recorded on the activity before any early return below, so it is kept
        // even when no icon is shown.
        if (currentActivity instanceof WebViewActivity) {
            ((WebViewActivity) currentActivity).setLeftButtonCallbackId(callbackID);
        }
        final ImageView iv_left = getIvLeft(titleBar);
        if (iv_left == null) {
            return;
        }
        if (ProtocolUIManager.getInstance().isInIgnoreTitleBarList(iv_left.getContext())) {
            return;
        }
        // Nothing on the button changes unless an icon URL is given.
        if (!StringUtils.isEmpty(iconUrl)) {
            ImageLoadOptions options = new ImageLoadOptions();
            ImageLoader.getInstance().loadBitmap(mContext, iconUrl, options, new LoadListener() {
                @Override
                public void onFail(String msg, Object... objects) {
                    // On a failed load a click handler is still attached, but the image and
                    // visibility stay as they were.
                    iv_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handleClickTitleBarRightView(callbackID, webView, object);
                        }
                    });
                }

                @Override
                public void onExtend(Object... objects) {

                }

                @Override
                public void onSuccess(ImageView image, Bitmap bitmap, String url, Object... objects) {
                    if (bitmap != null) {
                        iv_left.setImageBitmap(bitmap);
                        iv_left.setVisibility(View.VISIBLE);
                        iv_left.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                handleClickTitleBarRightView(callbackID, webView, object);
                            }
                        });
                    }
                }

                @Override
                public void onProgress(int value, int max) {

                }
            });
        }
    }

    public void handleTopbarLeftButtonList(String json, final CustomWebView webView, final Object object){
        final RelativeLayout titleBar = ProtocolUIManager.getInstance().getTopTitleBar();
        if (titleBar == null) {
            return;
        }
        try {
            // The array is parsed before removeAllViews, so malformed JSON leaves the existing
            // left buttons in place.
            JSONArray jsonArray = new JSONArray(json);
            int size = jsonArray.length();
            LinearLayout layoutLeft = getTopbarLeftButtonLayout(titleBar);
            if (layoutLeft == null) {
                return;
            }
            layoutLeft.removeAllViews();
            for (int i = 0; i < size; i++) {
                String buttonJson = jsonArray.optString(i);
                // A malformed item throws here, mid-loop. Buttons added before it stay, and the
                // layout is not made visible.
                TopbarButton leftButton = new TopbarButton(buttonJson);
                if (StringUtils.isNull(leftButton.callbackid)) {
                    leftButton.callbackid = "topbar/leftButton";
                }
                hasSelectd = false;
                handleTopbarButtonItem(leftButton, layoutLeft, webView, object);
            }
            // An empty array clears the layout but leaves the single left icon and the close
            // button as they were. A non-empty one hides both so they do not overlap the list.
            if (size > 0) {
                layoutLeft.setVisibility(View.VISIBLE);
                ImageView iv_left = getIvLeft(titleBar);
                if (iv_left != null) {
                    iv_left.setVisibility(View.GONE);
                }
                View tv_close = getTopbarTvCloseButton(titleBar);
                if (tv_close != null) {
                    tv_close.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void handleTopbarRightButton(final String iconUrl, final String title, final String selected, String callbackId, final Object target, int bgResource, final CustomWebView webView, final Object object){
        LogUtils.i("ProtocolWebViewImp", "handleTopbarRightButton:");
        // A missing callback id falls back to "topbar/rightButton".
        final String callbackID = StringUtils.isNull(callbackId) ? "topbar/rightButton" : callbackId;
        RelativeLayout titleBar = null;
        // The custom title bar of the given WebViewActivity's fragment is preferred; the shared
        // top title bar is the fallback.
        if (target != null && target instanceof WebViewActivity) {
            WebViewFragment webViewFragment = ((WebViewActivity) target).webViewFragment;
            if (webViewFragment != null) {
                titleBar = webViewFragment.rl_custom_title_bar;
            }
        }
        if (titleBar == null) {
            titleBar = ProtocolUIManager.getInstance().getTopTitleBar();
        }
        if (titleBar == null) {
            return;
        }
        hasSelectd = false;
        final RelativeLayout finalTitleBar = titleBar;
        try {
            // Every interceptor's before() sees the views as they were, before any change made by
            // this call.
            List<ProtocolInteceptor.ProtocolRightBtnInterceptor> interceptors = ProtocolInteceptor.getRightBtnInterceptors();
            if (interceptors != null && interceptors.size() > 0) {
                TextView tv_right_before = getTvRight(finalTitleBar);
                ImageView iv_right_before = getIvRight(finalTitleBar);
                for (ProtocolInteceptor.ProtocolRightBtnInterceptor interceptor : interceptors) {
                    interceptor.before(tv_right_before, iv_right_before, iconUrl, title, selected, callbackID);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        final TextView tv_right = getTvRight(finalTitleBar);
        if (tv_right != null) {
            tv_right.setVisibility(View.GONE);
            // Without an icon, the text view is shown even for an empty title. In that case it
            // gets no click handler, and any previous handler is cleared.
            if (StringUtils.isEmpty(iconUrl)) {
                tv_right.setText(title);
                tv_right.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(title)) {
                    tv_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handleClickTitleBarView(hasSelectd, title, selected, callbackID, tv_right, webView, object);
                            hasSelectd = !hasSelectd;
                        }
                    });
                    // after() runs on the text path only when a title is set. On the icon path it
                    // runs once the bitmap has loaded.
                    try {
                        List<ProtocolInteceptor.ProtocolRightBtnInterceptor> interceptors = ProtocolInteceptor.getRightBtnInterceptors();
                        if (interceptors != null && interceptors.size() > 0) {
                            ImageView jv_right_after = getIvRight(finalTitleBar);
                            for (ProtocolInteceptor.ProtocolRightBtnInterceptor interceptor : interceptors) {
                                interceptor.aftrer(tv_right, jv_right_after);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    tv_right.setOnClickListener(null);
                }
            } else {
                tv_right.setVisibility(View.GONE);
            }
        }
        final ImageView iv_right = getIvRight(finalTitleBar);
        if (iv_right == null) {
            return;
        }
        // The icon is hidden first and reappears only after a successful load. A failed load
        // therefore leaves no icon.
        iv_right.setVisibility(View.GONE);
        // No icon is shown inside a SynchroActivity or an ignored context. The text button set
        // above is not affected.
        if (iv_right.getContext() instanceof Activity && ((Activity) iv_right.getContext()).getClass().getSimpleName().contains("SynchroActivity")) {
            return;
        }
        if (ProtocolUIManager.getInstance().isInIgnoreTitleBarList(iv_right.getContext())) {
            return;
        }

        if (!StringUtils.isEmpty(iconUrl)) {
            ImageLoadOptions options = new ImageLoadOptions();
            ImageLoader.getInstance().loadBitmap(mContext, iconUrl, options, new LoadListener() {
                @Override
                public void onSuccess(ImageView image, Bitmap bitmap, String url, Object... objects) {
                    if (bitmap != null) {
                        iv_right.setImageBitmap(bitmap);
                        iv_right.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        iv_right.setVisibility(View.VISIBLE);
                        iv_right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                handleClickTitleBarRightView(callbackID, webView, object);
                            }
                        });
                        try {
                            List<ProtocolInteceptor.ProtocolRightBtnInterceptor> interceptors = ProtocolInteceptor.getRightBtnInterceptors();
                            if (interceptors != null && interceptors.size() > 0) {
                                for (ProtocolInteceptor.ProtocolRightBtnInterceptor interceptor : interceptors) {
                                    interceptor.aftrer(tv_right, iv_right);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onExtend(Object... objects) {

                }

                @Override
                public void onFail(String msg, Object... objects) {

                }

                @Override
                public void onProgress(int value, int max) {

                }
            });
        }
    }

    public void handleTopbarRightButtonList(String json, final CustomWebView webView, final Object object){
        final RelativeLayout titleBar = ProtocolUIManager.getInstance().getTopTitleBar();
        if (titleBar == null) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(json);
            int size = jsonArray.length();
            LinearLayout layoutRight = getTopbarRightButtonLayout(titleBar);
            if (layoutRight == null) {
                return;
            }
            // Removing the old buttons comes after the parse and the layout lookup, so a bad array
            // or a missing layout leaves the current buttons untouched.
            layoutRight.removeAllViews();
            TextView tv_title = getTvTitle(getTitleBar());
            // With two or more buttons, the title width is capped so it leaves room for them.
            if(size>=2 && tv_title != null){
                tv_title.setMaxWidth((int) mContext.getResources().getDimension(R.dimen.title_maxwidth_in_two_img));
            }
            for (int i = 0; i < size; i++) {
                String buttonJson = jsonArray.optString(i);
                TopbarButton rightButton = new TopbarButton(buttonJson);
                if (StringUtils.isNull(rightButton.callbackid)) {
                    rightButton.callbackid = "topbar/rightButton";
                }
                hasSelectd = false;
                handleTopbarButtonItem(rightButton, layoutRight, webView, object);
            }
            if (size > 0) {
                layoutRight.setVisibility(View.VISIBLE);
                // A non-empty list replaces the single right icon and text; an empty one leaves
                // them as they were.
                ImageView iv_right = getIvRight(titleBar);
                TextView tv_right = getTvRight(titleBar);
                if (iv_right != null) {
                    iv_right.setVisibility(View.GONE);
                }
                if (tv_right != null) {
                    tv_right.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One entry of a button-list array. optString gives "" for a missing key, which is why callers
     * test callbackid and fall back to a default. A missing width is 0.
     */
    class TopbarButton {
        String title;
        String callbackid;
        String selected;
        String image;
        int width;

        public TopbarButton() {

        }

        public TopbarButton(String jsonStr) throws JSONException {
            JSONObject json = new JSONObject(jsonStr);
            title = json.optString("title");
            callbackid = json.optString("callbackID");
            selected = json.optString("selected");
            image = json.optString("image");
            width = json.optInt("width", 0);
        }
    }

    public void handleTopbarButtonItem(final TopbarButton rightButton, final LinearLayout layoutRight, final CustomWebView webView, final Object object){
        LogUtils.i("ProtocolWebViewImp", "handleTopbarRightButtonItem");
        // A button is either text-only or image-only. An entry with both title and image, or with
        // neither, adds nothing.
        if (StringUtils.isEmpty(rightButton.image) && StringUtils.isNotEmpty(rightButton.title)) {
            final TextView tv_right = addTopbarTvButton(layoutRight);
            tv_right.setText(rightButton.title);
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleClickTitleBarView(hasSelectd, rightButton.title, rightButton.selected, rightButton.callbackid, tv_right, webView, object);
                    hasSelectd = !hasSelectd;
                }
            });
        }
        // 头部bar中gif
        if (StringUtils.isEmpty(rightButton.title) && StringUtils.isNotEmpty(rightButton.image)) {
            // Skipped image buttons exit the whole method. A text button cannot be added past this
            // point, because text-only entries never reach this branch.
            if (layoutRight.getContext() instanceof Activity && ((Activity) layoutRight.getContext()).getClass().getSimpleName().contains("SynchroActivity")) {
                return;
            }
            if (ProtocolUIManager.getInstance().isInIgnoreTitleBarList(layoutRight.getContext())) {
                return;
            }
            // The view is added to the layout before loading, so the button keeps its position in
            // the list. It shows nothing until the bitmap arrives.
            final ImageView imageView = addTopbarIvButton(layoutRight, rightButton.width);
            // This name maps to a bundled back icon with no network load. It uses wrap-content
            // width and 15dp side padding in place of the requested width.
            if (StringUtils.isEqual(rightButton.image, "nav_btn_back_black")) {
                imageView.setImageResource(R.drawable.nav_btn_back_black); // 加载返回default
                imageView.setVisibility(View.VISIBLE);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                int padding = (int) mContext.getResources().getDimension(R.dimen.dp_15);
                imageView.setPadding(padding, 0, padding, 0);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleClickTitleBarRightView(rightButton.callbackid, webView, object);
                    }
                });
                return;
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ImageLoadOptions options = new ImageLoadOptions();
            ImageLoader.getInstance().loadBitmap(mContext, rightButton.image, options, new LoadListener() {
                @Override
                public void onSuccess(ImageView image, Bitmap bitmap, String url, Object... objects) {
                    // Visibility and the click handler are set only after a non-null bitmap. A
                    // failed load leaves an empty, unclickable slot in the layout.
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                handleClickTitleBarRightView(rightButton.callbackid, webView, object);
                            }
                        });
                    }
                }

                @Override
                public void onExtend(Object... objects) {

                }

                @Override
                public void onFail(String msg, Object... objects) {

                }

                @Override
                public void onProgress(int value, int max) {

                }
            });
        }
    }
}
