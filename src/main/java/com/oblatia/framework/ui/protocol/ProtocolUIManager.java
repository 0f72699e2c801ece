package com.oblatia.framework.ui.protocol;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.tencent.smtt.sdk.WebChromeClient;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Finds the H5 page's native parts for the route handlers: the WebViews of the open screens (the
 * front screen's first), the title bars and loading views the pages registered (the last one
 * that is still shown wins), the pull-to-refresh layout and the left close button, and closes
 * pages for the go-back routes.
 */
public class ProtocolUIManager {
    private static volatile ProtocolUIManager instance;

    private final List<WeakReference<RelativeLayout>> titleBars = new ArrayList<>();
    private final List<WeakReference<LoadingView>> loadingViews = new ArrayList<>();
    private WeakReference<View> ivLeftClose;
    private SoftReference<? extends WebChromeClient> webViewChromeClientSoftReference;

    public static ProtocolUIManager getInstance() {
        if (instance == null) {
            synchronized (ProtocolUIManager.class) {
                if (instance == null) {
                    instance = new ProtocolUIManager();
                }
            }
        }
        return instance;
    }

    /** The open screens, the front one first. */
    private List<Activity> getActivities() {
        List<Activity> activities = new ArrayList<>();
        try {
            for (int i = 0; ; i++) {
                Activity activity = ActivityStackManager.getInstance().getActivityStack().getActivityFromTop(i);
                if (activity == null) {
                    break;
                }
                if (!activities.contains(activity)) {
                    activities.add(activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activities;
    }

    private static <T extends View> void findViews(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findViews(group.getChildAt(i), type, found);
            }
        }
    }

    private static <T extends View> List<T> findViews(Activity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (activity != null && !activity.isFinishing() && activity.getWindow() != null) {
            findViews(activity.getWindow().getDecorView(), type, found);
        }
        return found;
    }

    /** The WebView of the front-most screen that has one (a shown one before a hidden one). */
    public CustomWebView getTopWebView() {
        for (Activity activity : getActivities()) {
            List<CustomWebView> webViews = findViews(activity, CustomWebView.class);
            for (CustomWebView webView : webViews) {
                if (webView.isShown()) {
                    return webView;
                }
            }
            if (!webViews.isEmpty()) {
                return webViews.get(0);
            }
        }
        return null;
    }

    /** The WebView whose page sends the route calls: the page in front. */
    public CustomWebView getSendProtocolWebView() {
        return getTopWebView();
    }

    /** Every WebView of the open screens. */
    public List<CustomWebView> getCacheWebView() {
        List<CustomWebView> webViews = new ArrayList<>();
        for (Activity activity : getActivities()) {
            webViews.addAll(findViews(activity, CustomWebView.class));
        }
        return webViews;
    }

    public PullToRefreshLinearlayoutView getTopPullToRefreshView() {
        for (Activity activity : getActivities()) {
            List<PullToRefreshLinearlayoutView> views = findViews(activity, PullToRefreshLinearlayoutView.class);
            if (!views.isEmpty()) {
                return views.get(0);
            }
        }
        return null;
    }

    public LinearLayout getPullRefreshView() {
        return getTopPullToRefreshView();
    }

    public void registerTitleBar(RelativeLayout titleBar) {
        register(titleBars, titleBar);
    }

    public void unRegisterTitleBar(RelativeLayout titleBar) {
        unregister(titleBars, titleBar);
    }

    public RelativeLayout getTopTitleBar() {
        return top(titleBars, null);
    }

    public void registerLoadingView(LoadingView loadingView) {
        register(loadingViews, loadingView);
    }

    public void unregisterLoadingView(LoadingView loadingView) {
        unregister(loadingViews, loadingView);
    }

    /** The last registered loading view that is still on a screen. */
    public LoadingView getTopLoadingView() {
        return top(loadingViews, null);
    }

    /** The loading view on the screen of the top WebView. */
    public LoadingView getWebViewTopLoadingView() {
        CustomWebView webView = getTopWebView();
        return top(loadingViews, webView == null ? null : webView.getContext());
    }

    /** Whether a title bar's screen is not the front one, so the routes leave its bar alone. */
    public boolean isInIgnoreTitleBarList(Context context) {
        List<Activity> activities = getActivities();
        return activities.isEmpty() || activities.get(0) != context;
    }

    public void setIvLeftClose(View ivLeftClose) {
        this.ivLeftClose = new WeakReference<>(ivLeftClose);
    }

    public View getIvLeftClose() {
        return ivLeftClose == null ? null : ivLeftClose.get();
    }

    /** The chrome client of the page filled last (the page's full-screen video). */
    public void setWebViewChromeClientSoftReference(SoftReference<? extends WebChromeClient> webViewChromeClientSoftReference) {
        this.webViewChromeClientSoftReference = webViewChromeClientSoftReference;
    }

    /** As the client type the caller holds it by (the app's QuavolixWebViewChromeClient). */
    @SuppressWarnings("unchecked")
    public <T extends WebChromeClient> SoftReference<T> getWebViewChromeClientSoftReference() {
        return (SoftReference<T>) webViewChromeClientSoftReference;
    }

    /** Closes the given number of front screens, never the last one. */
    public void handleGoBack(int action) {
        List<Activity> activities = getActivities();
        for (int i = 0; i < action && i < activities.size() - 1; i++) {
            activities.get(i).finish();
        }
    }

    /** Closes the front screen (a page shown over another). */
    public void handleGoBackDismiss() {
        List<Activity> activities = getActivities();
        if (!activities.isEmpty()) {
            activities.get(0).finish();
        }
    }

    /** Closes every screen above the first one. */
    public void handleGoBackTop() {
        handleGoBack(getActivities().size() - 1);
    }

    private static synchronized <T extends View> void register(List<WeakReference<T>> list, T view) {
        if (view != null) {
            unregister(list, view);
            list.add(new WeakReference<>(view));
        }
    }

    private static synchronized <T extends View> void unregister(List<WeakReference<T>> list, T view) {
        Iterator<WeakReference<T>> iterator = list.iterator();
        while (iterator.hasNext()) {
            T item = iterator.next().get();
            if (item == null || item == view) {
                iterator.remove();
            }
        }
    }

    /** The last registered view whose screen is still open (and is the given one, if given). */
    private static synchronized <T extends View> T top(List<WeakReference<T>> list, Context context) {
        for (int i = list.size() - 1; i >= 0; i--) {
            T view = list.get(i).get();
            if (view == null) {
                continue;
            }
            Context owner = view.getContext();
            if (owner instanceof Activity && ((Activity) owner).isFinishing()) {
                continue;
            }
            if (context == null || owner == context) {
                return view;
            }
        }
        return null;
    }
}
