package com.oblatia.framework.ui.flutter;

/**
 * The Flutter module's protocol: whether it takes over a URL that the web view was asked to open.
 */
public interface IFlutterProtocol {
    boolean webInterceptor(String url);
}
