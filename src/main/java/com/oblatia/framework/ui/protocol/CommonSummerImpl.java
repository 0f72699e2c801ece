/*
 * Deprecated protocol class registered as "CommonSummerProtocol". It supplies a link color and
 * hands H5 offline-package data to H5ResourceManager. It also applies WebView cache settings from
 * a JSON response to the WebViewController singleton.
 */
package com.oblatia.framework.ui.protocol;

import android.content.Context;

import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.h5.resource.H5ResourceManager;
import com.oblatia.framework.ui.webview.WebViewController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
@Protocol("CommonSummerProtocol")
public class CommonSummerImpl {

    /**
     * 可转成点击文字的 color 颜色值
     */
    public int getConvertStringAutoLinkColor(){
        // Returns a color resource id, not an ARGB value, so callers must resolve it through
        // Resources.
        return R.color.red_a;
    }

    /**
     * 处理H5资源离线包
     */
    public void handleH5ResourcesDoor(Context mContext,String gray,JSONObject jsonObjectData,boolean mUrlCache) {
        // Only the context, the data and the cache flag are passed on; gray is not forwarded.
        H5ResourceManager.getInstance().handleResources(mContext,jsonObjectData,mUrlCache);
    }

    /**
     *  WebView 缓存和不缓存cache
     */
    public void handleWebViewCache(Context context, JSONObject jsonObject, boolean isOpenCache){
        try {
            // The cache flag is set before the JSON is read, so it takes effect even when the
            // payload has no "data" object and the lookup throws.
            WebViewController.getInstance().setOpenCache(isOpenCache);
            JSONArray array = jsonObject.getJSONObject("data").optJSONArray("list");
            // The ignore list is replaced only by a non-empty "list"; a missing or empty array
            // leaves the previous list in place.
            if (array != null && array.length() != 0) {
                List<String> ignoreCacheList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // Each element is stored through toString, so a numeric entry 5 becomes "5".
                    String item = array.get(i).toString();
                    ignoreCacheList.add(item);
                }
                WebViewController.getInstance().setIgnoreCacheList(ignoreCacheList);
            }
    } catch (Exception e) {
            e.printStackTrace();
    }
   }
}
