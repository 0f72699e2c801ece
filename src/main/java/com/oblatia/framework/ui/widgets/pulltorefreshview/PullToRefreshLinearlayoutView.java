package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.oblatia.framework.ui.R;

/**
 * The H5 container: a CustomWebView refreshed by pulling it down from the page's top. With the
 * host shown, a pull only reveals which site provides the page and springs back.
 */
public class PullToRefreshLinearlayoutView extends PullToRefreshBase<CustomWebView> {

    private CustomWebView webView;
    private boolean showHost;

    public PullToRefreshLinearlayoutView(Context context) {
        super(context);
    }

    public PullToRefreshLinearlayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CustomWebView createRefreshableView(Context context, AttributeSet attrs) {
        return new CustomWebView(context);
    }

    @Override
    protected boolean isReadyForPull() {
        CustomWebView view = webView != null ? webView : getRefreshableView();
        return view.getWebScrollY() <= 0;
    }

    @Override
    protected boolean isPullAllowed() {
        return super.isPullAllowed() || showHost;
    }

    /** The page whose host the header shows. */
    public void setWebView(CustomWebView webView) {
        this.webView = webView;
    }

    public void setShowHost(boolean showHost) {
        this.showHost = showHost;
        CustomWebView view = webView != null ? webView : getRefreshableView();
        String host = null;
        try {
            String url = view.getUrl() != null ? view.getUrl() : view.getFirstUrl();
            host = url == null ? null : Uri.parse(url).getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (showHost && !TextUtils.isEmpty(host)) {
            setPullLabel(getContext().getString(R.string.pull_to_refresh_host_label, host));
        }
    }
}
