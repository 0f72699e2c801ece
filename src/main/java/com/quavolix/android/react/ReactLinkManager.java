package com.quavolix.android.react;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavolix.android.react.data.ReactLinkItem;
import com.quavolix.android.react.data.ReactLinkList;
import com.quavolix.android.react.data.ReactLinkResponse;
import com.quavolix.android.react.launch.ReactLaunchParams;
import com.quavolix.android.react.launch.ReactLauncher;
import com.quavolix.android.react.util.BundlePaths;
import com.oblatia.app.common.door.DoorConfigStore;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.gray.UrlCodec;
import com.oblatia.sdk.core.Logger;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactLinkManager {
    /**
     * loadLinks clears and refills this same list object rather than replacing it, so a reference
     * taken earlier sees the reloaded entries. CopyOnWriteArrayList lets getLinks callers iterate
     * without the class lock.
     */
    private CopyOnWriteArrayList<ReactLinkItem> links = new CopyOnWriteArrayList<>();
    private boolean enabled = true;

    private static class LinkManagerHolder {
        public static ReactLinkManager INSTANCE = new ReactLinkManager();
    }

    private ReactLinkManager() {

    }

    public static ReactLinkManager getInstance() {
        return LinkManagerHolder.INSTANCE;
    }

    /**
     * Same as launchLink with no host.
     */
    public boolean openLink(String url) {
        return launchLink(url, null);
    }

    /**
     * Returns true only when an item was found and handed to ReactLauncher. It returns false when
     * the manager is disabled or the URL matches nothing.
     */
    public boolean launchLink(String url, String host) {
        ReactLinkItem reactLinkItem = null;
        if (getInstance().isEnabled()) {
            reactLinkItem = getInstance().findLink(url);
        }
        if (reactLinkItem != null) {
            // The item's fields serve as slots whose names differ from what they hold. findLink
            // and loadLinks store each query value under another field, and the lines below read
            // it back into the launch parameter named like the query key. For example, "title" is
            // stored with setLocalBundle and read here with getLocalBundle into setTitle, and
            // "bgcolor" goes through setSource and getSource into setBgColor, so change both sides
            // together.
            ReactLaunchParams params = new ReactLaunchParams();
            //背景色
            params.setBgColor(reactLinkItem.getSource());
            params.setCool(reactLinkItem.isCool());
            // The URL exactly as given, query string included, not the decoded item text.
            params.setUrl(url);
            params.setHideNavBarBottomLine(reactLinkItem.getIndex());
            params.setLocalBundle(reactLinkItem.getBgColor());
            params.setModuleName(reactLinkItem.getParams());
            params.setNavBarStyle(reactLinkItem.getModuleName());
            params.setParams(reactLinkItem.getNavBarStyle());
            params.setSource(reactLinkItem.getH5Url());
            params.setShowLoadingView(reactLinkItem.isShowLoadingView());
            params.setTitle(reactLinkItem.getLocalBundle());
            params.setShareBridge(reactLinkItem.getTitle());
            params.setImmersive(reactLinkItem.isImmersive());
            params.setStatusBarStyle(reactLinkItem.getHideNavBarBottomLine());
            ReactLauncher.launchWithParams(params);
            return true;
        }
        return false;
    }

    @Deprecated
    public ReactLinkItem getLink(String url) {
        return findLink(url);
    }

    public ReactLinkItem findLink(String url) {
        try {
            synchronized (ReactLinkManager.class) {
                CopyOnWriteArrayList<ReactLinkItem> list = links;
                // An empty list triggers a read of the "rn_links" config. loadLinks refills this
                // same object, so list below holds the loaded entries. A config that yields no
                // entries leaves the list empty, and the read is then repeated on every call.
                if (list == null || list.size() == 0) {
                    loadLinks(DoorConfigStore.getConfig("rn_links", AppContextHolder.getContext()));
                }
                if (StringUtils.isNull(url)) {
                    return null;
                }
                if (StringUtils.startsWith(url, "RN://")) {
                    String moduleName = url.replaceFirst("RN://", "");
                    if (StringUtils.equals(moduleName, "0")) {
                        return null;
                    }
                    ReactLinkItem reactLinkItem = new ReactLinkItem();
                    // h5Url keeps the text as received, while the fields below come from its
                    // decoded form.
                    reactLinkItem.setH5Url(moduleName);
                    String realUrl = moduleName;
                    try {
                        // If decoding throws, the raw text is parsed instead.
                        realUrl = UrlCodec.decode(realUrl);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Uri uri = Uri.parse(realUrl);
                    String title = uri.getQueryParameter("title");
                    String rnUrl = uri.getQueryParameter("moduleName");
                    String params = uri.getQueryParameter("params");
                    try {
                        // With no explicit params value, every query parameter is packed into one
                        // JSON object string. For example, "?moduleName=home&title=Shop" yields
                        // params holding both moduleName and title.
                        if (StringUtils.isEmpty(params)) {
                            JSONObject jsonObject = new JSONObject();
                            Set<String> paramNames = uri.getQueryParameterNames();
                            if (paramNames != null) {
                                for (String name : paramNames) {
                                    jsonObject.put(name, uri.getQueryParameter(name));
                                }
                                params = jsonObject.toJSONString();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // getBooleanQueryParameter returns the default for an absent key and false
                    // only for "false" or "0" in any case, so showLoadingView stays on unless it
                    // is turned off.
                    boolean showLoadingView = uri.getBooleanQueryParameter("showLoadingView",true);
                    String bgColor = uri.getQueryParameter("localBundle");
                    boolean cool = uri.getBooleanQueryParameter("cool", false);
                    boolean immersive = uri.getBooleanQueryParameter("immersive", false);
                    reactLinkItem.setImmersive(immersive);
                    // 状态栏的风格
                    try {
                        String statusBarStyle = uri.getQueryParameter("statusBarStyle");
                        // An empty value stores null. A non-numeric value throws and is swallowed,
                        // leaving the field as the new item had it.
                        reactLinkItem.setHideNavBarBottomLine(StringUtils.isEmpty(statusBarStyle) ? null : Integer.valueOf(Integer.parseInt(statusBarStyle)));
                    } catch (Exception e) {
                    }
                    String moduleIndex = uri.getQueryParameter("navBarStyle");
                    String source = uri.getQueryParameter("bgcolor");
                    String hideNavBarBottomLine = uri.getQueryParameter("hideNavBarBottomLine");
                    String shareBridge = uri.getQueryParameter("isShareBridge");
                    String miniTool = uri.getQueryParameter("miniTool");
                    reactLinkItem.setLocalBundle(title);
                    reactLinkItem.setParams(rnUrl);
                    reactLinkItem.setNavBarStyle(params);
                    reactLinkItem.setShowLoadingView(showLoadingView);
                    reactLinkItem.setBgColor(bgColor);
                    reactLinkItem.setCool(cool);
                    reactLinkItem.setModuleName(moduleIndex);
                    reactLinkItem.setSource(source);
                    reactLinkItem.setTitle(shareBridge);
                    // miniTool is stored unparsed in the public extra field.
                    reactLinkItem.extra = miniTool;
                    // A non-numeric hideNavBarBottomLine is skipped, as a bad statusBarStyle is.
                    try {
                        if (!StringUtils.isNull(hideNavBarBottomLine)) {
                            reactLinkItem.setIndex(Integer.valueOf(hideNavBarBottomLine));
                        }
                    } catch (Exception e) {
                    }
                    // Each call builds a fresh item for a direct link, and these items are never
                    // added to links.
                    return reactLinkItem;
                }
                if (getInstance().isEnabled()) {
                    // Only the first piece of the URL split on "?" is compared with each entry's
                    // rnUrl, which loadLinks took from the config's h5_url. The incoming query
                    // string plays no part, and the first match in config order wins.
                    String filter = StringUtils.split(url, "?")[0];
                    for (ReactLinkItem obj : list) {
                        if (StringUtils.equals(filter, obj.getRnUrl())
                        ) {
                            return obj;
                        }
                    }
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Returns null when findLink finds nothing. Otherwise it drops any query from the item's h5Url
     * and asks BundlePaths for that key's path under the external cache directory, or under the
     * internal one when getExternalCacheDir returns null.
     */
    public String getCachedBundlePath(String url) throws Exception {
        ReactLinkItem item = findLink(url);
        if (item == null) {
            return null;
        }
        String key = item.getH5Url();
        if(StringUtils.contains(key,"?")){
            String[] keys=key.split("\\?");
            key=keys[0];
        }
        File directory = ReactManager.getInstance().getApplication().getExternalCacheDir() != null ? ReactManager.getInstance().getApplication().getExternalCacheDir() : ReactManager.getInstance().getApplication().getCacheDir();
        String cachePath = directory.getAbsolutePath();
        return BundlePaths.getBundlePath(cachePath, key);
    }

    @Deprecated
    public ReactLinkItem getLinkCompat(String url) {
        return findLink(url);
    }

    /**
     * Package-private access to the live list, which ReactNavigator iterates without taking the
     * class lock.
     */
    CopyOnWriteArrayList<ReactLinkItem> getLinks() {
        return links;
    }
    /**
     * True only when the URL's "prefetch" value is exactly "1"; an absent key or any other value
     * gives false.
     */
    public boolean isPrefetch(String url){
        Uri uri =Uri.parse(url);
        String prefetch=uri.getQueryParameter("prefetch");
        if(StringUtils.equals(prefetch,"1")){
            return true;
        }
        return false;
    }
    /**
     * 加载配置信息
     *
     * @param data 让前端的数据
     */
    public void loadLinks(String data) {
        try {
            synchronized (ReactLinkManager.class) {
                // Empty input returns at once, so the current table and enabled flag stay as they
                // were.
                if (StringUtils.isEmpty(data)) return;
                Logger.log("Rn_links_door", data);
                ReactLinkResponse rnLinkResponse = new ReactLinkResponse();
                // The expected input is an object with "type", "status" and "data.list", each list
                // element carrying "rn_url" and "h5_url". Malformed JSON throws here, the outer
                // catch prints it, and the table is left untouched.
                JSONObject jsonObject = JSON.parseObject(data);
                // The response's "type" value is kept as its message.
                rnLinkResponse.setMessage(jsonObject.getString("type"));
                rnLinkResponse.setStatus(jsonObject.getBoolean("status"));
                JSONObject listObject = jsonObject.getJSONObject("data");
                if (listObject != null) {
                    JSONArray list = listObject.getJSONArray("list");
                    if (list != null) {
                        rnLinkResponse.data = new ReactLinkList();
                        rnLinkResponse.data.items = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            JSONObject object = list.getJSONObject(i);
                            ReactLinkItem item = new ReactLinkItem();
                            String h5Url = object.getString("rn_url");
                            if (StringUtils.startsWith(h5Url, "RN://")) {
                                h5Url = h5Url.replaceFirst("RN://", "");
                            }
                            item.setH5Url(h5Url);
                            item.setRnUrl(object.getString("h5_url"));
                            rnLinkResponse.data.items.add(item);
                        }
                    }
                }
                // From here the table is rebuilt in place. An exception after this point would
                // leave it partly filled and enabled unchanged.
                links.clear();
                // With no data.list the table stays empty, yet enabled is still set from status
                // below.
                if (rnLinkResponse.getData() != null) {

                    for (ReactLinkItem i : rnLinkResponse.getData().items) {
                        String moduleName = i.getH5Url();
                        // An entry whose rn_url is "0" is still added to the table, but only its
                        // h5Url and rnUrl are set.
                        if (!StringUtils.equals(moduleName, "0")) {
                            try {
                                moduleName = UrlCodec.decode(moduleName);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            Uri uri = Uri.parse(moduleName);
                            String title = uri.getQueryParameter("title");
                            String rnUrl = uri.getQueryParameter("moduleName");
                            String params = uri.getQueryParameter("params");
                            try {
                                if (StringUtils.isEmpty(params)) {
                                    JSONObject paramsObject = new JSONObject();
                                    Set<String> paramNames = uri.getQueryParameterNames();
                                    if (paramNames != null) {
                                        for (String name : paramNames) {
                                            paramsObject.put(name, uri.getQueryParameter(name));
                                        }
                                        params = paramsObject.toJSONString();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            boolean showLoadingView = uri.getBooleanQueryParameter("showLoadingView", true);
                            String bgColor = uri.getQueryParameter("localBundle");
                            boolean cool = uri.getBooleanQueryParameter("cool", false);
                            String moduleIndex = uri.getQueryParameter("navBarStyle");
                            String source = uri.getQueryParameter("bgcolor");
                            String hideNavBarBottomLine = uri.getQueryParameter("hideNavBarBottomLine");
                            String shareBridge = uri.getQueryParameter("isShareBridge");
                            String prefetch = uri.getQueryParameter("prePage");
                            String miniTool = uri.getQueryParameter("miniTool");
                            boolean immersive = uri.getBooleanQueryParameter("immersive", false);
                            i.setImmersive(immersive);
                            try {
                                String statusBarStyle = uri.getQueryParameter("statusBarStyle");
                                i.setHideNavBarBottomLine(StringUtils.isEmpty(statusBarStyle) ? null : Integer.valueOf(Integer.parseInt(statusBarStyle)));
                            } catch (Exception e) {
                            }
                            i.extra = miniTool;
                            i.setLocalBundle(title);
                            i.setTitle(shareBridge);
                            i.setParams(rnUrl);
                            i.setNavBarStyle(params);
                            i.setShowLoadingView(showLoadingView);
                            i.setBgColor(bgColor);
                            i.setCool(cool);
                            i.setModuleName(moduleIndex);
                            i.setSource(source);

                            try {
                                if (!StringUtils.isNull(hideNavBarBottomLine)) {
                                    i.setIndex(Integer.valueOf(hideNavBarBottomLine));
                                }
                            } catch (Exception e) {
                            }
                            try {
                                if (!StringUtils.isNull(prefetch)) {
                                    // Each comma-separated key points at this item, so
                                    // prePage=home,cart adds two entries. Entries from earlier
                                    // loads are not removed here, and a later item with the same
                                    // key replaces the earlier one.
                                    String[] prefetchs = prefetch.split(",");
                                    for (int index = 0; index < prefetchs.length; index++)
                                        PrefetchManager.getInstance().preloadLinks.put(prefetchs[index], i);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Every entry is added, including ones whose field parsing partly failed.
                        links.add(i);
                    }
                }

                // A false status turns off launchLink and list matching until a later load or a
                // call to setEnabled(true).
                enabled = rnLinkResponse.isStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Overwritten by the next loadLinks that reaches its end.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
