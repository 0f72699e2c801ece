/*
 * Opens and preloads React Native pages. A URL carrying rnAppKey goes through CodePushManager's
 * update check for that bundle, and any other URL goes through a DiskProducer for the URL.
 * preloadAll and openByName work from ReactLinkManager's link list.
 */
package com.quavolix.android.react;

import android.net.Uri;
import android.text.TextUtils;

import com.quavolix.android.react.data.ReactLinkItem;
import com.quavolix.android.react.util.BundlePaths;
import com.quavolix.android.react.util.ReactLoadUtils;
import com.oblatia.framework.ui.codepush.CodePushListener;
import com.oblatia.framework.ui.codepush.CodePushManager;
import com.oblatia.framework.ui.producer.DiskProducer;
import com.oblatia.framework.ui.producer.Producer;

public class ReactNavigator {

    public static ReactNavigator getInstance() {
        return  InstanceHolder.INSTANCE;
    }

    private ReactNavigator(){

    }

    /**
     *
     * @param bundleName rn bundle name
     */
    public void openBundle(String bundleName,CodePushListener listener){
        CodePushManager.Companion.getInstance().checkUpdateDefault(bundleName,listener);
    }

    /**
     * A non-empty rnAppKey value takes precedence, so "...?rnAppKey=home" checks the "home" bundle
     * with no listener.
     */
    public void openUrl(String product,String url){
         String appKey= Uri.parse(url).getQueryParameter("rnAppKey");
         if(TextUtils.isEmpty(appKey)){
             openPage(product,url,null);
         }else{
             openBundle(appKey,null);
         }
    }

    public void openPage(String product,String url,Producer.ProducerListener listener){
          new DiskProducer(ReactManager.getInstance().getApplication(),url,listener).produce(null);
    }

    /**
     * Opens every listed link whose own h5Url carries prefetch=1, passing the bundle root as
     * product.
     */
    public void preloadAll(){
        String product=BundlePaths.getBundleRoot(ReactManager.getInstance().getApplication());
        for(ReactLinkItem item:ReactLinkManager.getInstance().getLinks()){
            if(ReactLinkManager.getInstance().isPrefetch(item.getH5Url())){
                openUrl(product,item.getH5Url());
            }
        }
    }
    /**
     * Uses the first list entry whose rnUrl equals rnUrl exactly. With no match nothing happens,
     * and listener is never called.
     */
    public void openByName(String rnUrl,Producer.ProducerListener listener){
        ReactLinkItem i =null;
        for(ReactLinkItem item: ReactLinkManager.getInstance().getLinks()){
            if(item.getRnUrl().equals(rnUrl)){
               i = item;
               break;
            }
        }
        if(i!=null){
            ReactLoadUtils.getInstance().prefetchWithCallback(rnUrl,i,listener);
        }
    }
    private static class InstanceHolder{
        public static ReactNavigator INSTANCE=new ReactNavigator();
    }
}
