/*
 * Opens React Native pages through the ReactService created by DilutionRouter, from three inputs:
 * a stored ReactLinkItem, a ReactLaunchParams object, or a JSON object from an H5 page merged with
 * a stored link. Each method catches any exception, prints it and returns false; true means the
 * router call returned without throwing. The JSON path looks up the link by key, falls back to an
 * empty item, takes each value from the JSON or else from the item, and picks the launch with or
 * without a status bar style.
 */
package com.quavolix.android.react.launch;

import android.text.TextUtils;

import com.quavolix.android.react.ReactLinkManager;
import com.quavolix.android.react.ReactManager;
import com.quavolix.android.react.data.ReactLinkItem;
import com.quavolix.android.react.services.ReactService;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.ui.gray.ToastUtil;

import org.json.JSONObject;

public class ReactLauncher {
    /**
     * Passes the item's fields to launch in the order shown, with the debug argument fixed at
     * false.
     */
    public static boolean launchWithData(ReactLinkItem item) {
        try {
            DilutionRouter.getInstance().create(
                            ReactService.class)
                    .launch(item.getH5Url(), item.getRnUrl(), item.getParams(), item.getNavBarStyle(), item.getLocalBundle(), item.isShowLoadingViewFlag(), item.getBgColor(),
                            false, item.isCool(), item.isImmersive(), item.getModuleName(), item.getSource(), item.getIndex(), item.getTitle());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 启动RN
     *
     * @param params
     */
    public static boolean launchWithParams(ReactLaunchParams params) {
        // Debug argument fixed at false; the remaining values come straight from the params
        // getters.
        try {
            DilutionRouter.getInstance().create(
                            ReactService.class)
                    .launch(params.getSource(), params.getUrl(), params.getModuleName(), params.getParams(),
                            params.getTitle(), params.isShowLoadingView(), params.getLocalBundle(),
                            false, params.isCool(), params.isImmersive(),
                            params.getNavBarStyle(), params.getBgColor(),
                            params.getHideNavBarBottomLine(), params.getShareBridge());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * H5 中启动RN
     *
     * @param json
     */
    public static boolean launchWithJson(
            String key, JSONObject json) {
        try {
            // A key with no stored link gives a blank item, so every default below then comes from
            // a fresh ReactLinkItem.
            ReactLinkItem pItem = ReactLinkManager.getInstance().findLink(key);
            if (pItem == null) {
                pItem = new ReactLinkItem();
            }

            // source 变更tip
            String orginSource = pItem.getH5Url();
            // The JSON "source" wins over the item's H5 URL; when the key is absent the original
            // value is kept.
            String newSource = json.optString("source", orginSource);
            try {
                // In debug mode a toast appears when both sources are non-empty and differ
                // ignoring case, e.g. "x.bundle" -> "y.bundle"; a failure here is printed and does
                // not stop the launch.
                boolean isDebug = ConfigManager.getInstance(AppContextHolder.getContext()).isDebugMode();
                if (isDebug && !TextUtils.isEmpty(orginSource) && !TextUtils.isEmpty(newSource)) {
                    if (!orginSource.equalsIgnoreCase(newSource)) {
                        ToastUtil.show(AppContextHolder.getContext(), "注意RN Source已替换：" + orginSource + " -> " + newSource);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Each value below is json.optX(key, default), with the default from the item getter
            // on the same line, so a key present in the JSON overrides the stored link.
            String url = json.optString("url", pItem.getRnUrl());
            String moduleName = json.optString("moduleName", pItem.getParams());
            String params = json.optString("params", pItem.getNavBarStyle());
            String title = json.optString("title", pItem.getLocalBundle());
            boolean showLoadingViewFlag = json.optBoolean("showLoadingView", pItem.isShowLoadingViewFlag());
            String bgcolor = json.optString("localBundle", pItem.getBgColor());
            // debugMode defaults to ReactManager's debug setting rather than to a value on the
            // item.
            boolean isDebug = json.optBoolean("debugMode", ReactManager.getInstance().isDebugEnabled());
            boolean isCool = json.optBoolean("cool", pItem.isCool());
            boolean isImmersive = json.optBoolean("immersive", pItem.isImmersive());


            String navBarStyle = json.optString("navBarStyle", pItem.getModuleName());
            String source = json.optString("bgcolor", pItem.getSource());
            int hideNavBarBottomLine = json.optInt("hideNavBarBottomLine", pItem.getIndex());
            String shareService = json.optString("isShareBridge", pItem.getTitle());
            // optInt returns an int that is boxed, so statusBarStyle stays null only if this read
            // throws.
            Integer statusBarStyle = null;
            try {
                statusBarStyle = json.optInt("statusBarStyle", pItem.getHideNavBarBottomLine());
            } catch (Exception e) {
                //ignore
            }

            // With no style the plain launch is used; otherwise launchWithStatusBarStyle passes
            // the style as its last argument.
            if (statusBarStyle == null) {
                DilutionRouter.getInstance().create(
                                ReactService.class)
                        .launch(newSource, url, moduleName, params, title, showLoadingViewFlag, bgcolor,
                                isDebug, isCool, isImmersive, navBarStyle, source, hideNavBarBottomLine, shareService);
            } else {
                DilutionRouter.getInstance().create(
                                ReactService.class)
                        .launchWithStatusBarStyle(newSource, url, moduleName, params, title, showLoadingViewFlag, bgcolor,
                                isDebug, isCool, isImmersive, navBarStyle, source, hideNavBarBottomLine, shareService, statusBarStyle);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
