/*
 * Declares two router calls to the "/reactnative" path that open a React Native page, each
 * @ExtraParam giving the key under which its argument is passed. Both methods send the same
 * fourteen parameters, and the second adds statusBarStyle. The caller gets back the boolean that
 * the router's call returns.
 */
package com.quavolix.android.react.services;

import com.oblatia.dilutions.annotations.ExtraParam;
import com.oblatia.dilutions.annotations.ProtocolPath;

/**
 * Opens a React Native page through the router: the "/reactnative" route (ReactActivity), each
 * argument as the route parameter ReactActivity reads it under.
 */
public interface ReactService {

    /**
     * Two keys differ from the Java parameter names: bgColor goes as "bgcolor" and shareBridge as
     * "isShareBridge", so the key, not the argument name, is what the opened page reads.
     */
    @ProtocolPath("/reactnative")
    boolean launch(@ExtraParam("source") String source, @ExtraParam("url") String url,
                   @ExtraParam("moduleName") String moduleName, @ExtraParam("params") String params,
                   @ExtraParam("title") String title, @ExtraParam("showLoadingView") boolean showLoadingView,
                   @ExtraParam("localBundle") String localBundle, @ExtraParam("debugMode") boolean debugMode,
                   @ExtraParam("cool") boolean cool, @ExtraParam("immersive") boolean immersive,
                   @ExtraParam("navBarStyle") String navBarStyle, @ExtraParam("bgcolor") String bgColor,
                   @ExtraParam("hideNavBarBottomLine") int hideNavBarBottomLine,
                   @ExtraParam("isShareBridge") String shareBridge);

    /**
     * Same path and keys as launch plus "statusBarStyle", declared as a boxed Integer so a caller
     * may pass null.
     */
    @ProtocolPath("/reactnative")
    boolean launchWithStatusBarStyle(@ExtraParam("source") String source, @ExtraParam("url") String url,
                   @ExtraParam("moduleName") String moduleName, @ExtraParam("params") String params,
                   @ExtraParam("title") String title, @ExtraParam("showLoadingView") boolean showLoadingView,
                   @ExtraParam("localBundle") String localBundle, @ExtraParam("debugMode") boolean debugMode,
                   @ExtraParam("cool") boolean cool, @ExtraParam("immersive") boolean immersive,
                   @ExtraParam("navBarStyle") String navBarStyle, @ExtraParam("bgcolor") String bgColor,
                   @ExtraParam("hideNavBarBottomLine") int hideNavBarBottomLine,
                   @ExtraParam("isShareBridge") String shareBridge,
                   @ExtraParam("statusBarStyle") Integer statusBarStyle);
}
