/*
 * Keeps one shared table from prefetch key to link item, which ReactLinkManager fills from each
 * link's prePage list. releasePrefetch looks a key up and, when an item is found, passes the key
 * and item to ReactLoadUtils.prefetch, printing any exception.
 */
package com.quavolix.android.react;

import com.quavolix.android.react.data.ReactLinkItem;
import com.quavolix.android.react.util.ReactLoadUtils;

import java.util.concurrent.ConcurrentHashMap;

public class PrefetchManager {
    public ConcurrentHashMap<String,ReactLinkItem> preloadLinks=new ConcurrentHashMap<>();
    public static class PrefetchHolder{
        public static final  PrefetchManager INSTANCE=new PrefetchManager();
    }

    public static PrefetchManager getInstance(){
        return PrefetchHolder.INSTANCE;
    }
    public void releasePrefetch(String key){
         try{
         ReactLinkItem linkItem=preloadLinks.get(key);
         if(linkItem!=null){
             ReactLoadUtils.getInstance().prefetch(key,linkItem);
         }

         }catch (Exception ex){
             ex.printStackTrace();
         }


    }
}
