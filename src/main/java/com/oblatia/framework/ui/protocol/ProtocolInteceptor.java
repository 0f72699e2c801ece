package com.oblatia.framework.ui.protocol;

import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.ui.webview.WebViewDO;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hooks a host module may put into the share and top-bar routes: change what a page shares, take
 * over opening the share screen, and see the right top-bar button before and after a page sets it.
 * None is set unless a module adds one.
 */
public class ProtocolInteceptor {
    private static final List<ProtocolShareInteceptor> shareInterceptors = new CopyOnWriteArrayList<>();
    private static final List<ProtocolRightBtnInterceptor> rightBtnInterceptors = new CopyOnWriteArrayList<>();
    private static ShareDoActivityInterceptor shareDoActivityInterceptor;

    public interface ProtocolShareInteceptor {
        /** The share to use instead, or null to keep it. */
        WebViewDO beforeShare(WebViewDO webViewDO);
    }

    public interface ShareDoActivityInterceptor {
        /** True when the module opened its own share screen. */
        boolean onIntercept(WebViewDO webViewDO);
    }

    public interface ProtocolRightBtnInterceptor {
        void before(TextView tvRight, ImageView ivRight, String iconUrl, String title, String selected, String callbackId);

        void aftrer(TextView tvRight, ImageView ivRight);
    }

    public static List<ProtocolShareInteceptor> getShareInterceptorList() {
        return shareInterceptors;
    }

    public static ShareDoActivityInterceptor getShareDoActivityInterceptor() {
        return shareDoActivityInterceptor;
    }

    public static List<ProtocolRightBtnInterceptor> getRightBtnInterceptors() {
        return rightBtnInterceptors;
    }
}
