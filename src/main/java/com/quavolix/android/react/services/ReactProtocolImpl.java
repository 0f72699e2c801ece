package com.quavolix.android.react.services;

import com.quavolix.android.react.ReactLinkManager;
import com.quavolix.android.react.data.ReactLinkItem;
import com.quavolix.android.react.util.ReactLoadUtils;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.sdk.core.StringUtils;

/**
 * The page's React Native preload (route /rn_preload, web_url and bundle_url): the bundle of the
 * page's link is fetched and its instance made ready before the page is opened.
 */
@Protocol("ReactProtocol")
public class ReactProtocolImpl {

    /**
     * @param url    the web page whose RN link (rn_links) is preloaded
     * @param params a bundle url, preloaded as its own link ("RN://" link) when the page has none
     */
    public void handleRNPreload(String url, String params) {
        String key = url;
        ReactLinkItem link = StringUtils.isEmpty(url) ? null : ReactLinkManager.getInstance().findLink(url);
        if (link == null && !StringUtils.isEmpty(params)) {
            key = params;
            link = ReactLinkManager.getInstance().findLink(StringUtils.startsWith(params, "RN://") ? params : "RN://" + params);
        }
        if (link != null) {
            ReactLoadUtils.getInstance().prefetch(key, link);
        }
    }
}
