package com.oblatia.framework.ui.flutter;

import com.oblatia.framework.summer.ProtocolShadow;

/**
 * The Flutter module's protocol: whether it takes over a URL that the web view was asked to open.
 */
@ProtocolShadow("QuavolixFlutterProtocol")
public interface IFlutterProtocol {
    boolean webInterceptor(String url);
}
