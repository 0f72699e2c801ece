package com.oblatia.framework.ui.webview;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The shop share a product page asks for (meiyouecoshare:///): its uri with the page it came from
 * and the page's item id added, for the host's share listener.
 */
public class EcoAliTaejs {

    public static String addItemIdAndOther(String shareUri, String pageUrl) {
        if (shareUri == null || TextUtils.isEmpty(pageUrl)) {
            return shareUri;
        }
        Uri.Builder builder = Uri.parse(shareUri).buildUpon().appendQueryParameter("url", pageUrl);
        String itemId = Uri.parse(pageUrl).getQueryParameter("id");
        if (!TextUtils.isEmpty(itemId)) {
            builder.appendQueryParameter("itemId", itemId);
        }
        return builder.build().toString();
    }
}
