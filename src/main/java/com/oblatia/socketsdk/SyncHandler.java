/*
 * Subclasses handle incoming synced maps; dispatch publishes a map through SyncCacheManager under
 * their getSyncType prefix.
 */
package com.oblatia.socketsdk;

import android.content.Context;

import java.util.Map;

public abstract class SyncHandler {

    public abstract boolean handleSync(Context context,String topicId,Map<String, String> map);
    public abstract int getSyncType();

    public void dispatch(String topicId,Map<String, String> map){
        SyncCacheManager.getInstance().publish(getSyncType(),topicId,map);
    }
}
