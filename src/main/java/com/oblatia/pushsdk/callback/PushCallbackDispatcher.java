/*
 * Process-wide fan-out of push events: one legacy primary slot plus an ordered list of callbacks.
 * Each dispatch method calls the primary first, then every listed callback in insertion order, all
 * inside a single try block. Registering a callback or setting the primary flushes the matching
 * queue in PushMessageCache, which reads this object's primary slot and list back through its
 * getters.
 */
package com.oblatia.pushsdk.callback;

import android.content.Intent;

import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PushCallbackDispatcher {

    private IPushCallback primaryCallback = null;
    private ArrayList<IPushCallback> callbacks = new ArrayList<>();

    private PushCallbackDispatcher(){}
    /**
     * 静态内部实现单例
     */
    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first touched by getInstance; JVM class initialization
         * makes this happen once.
         */
        static PushCallbackDispatcher instance = new PushCallbackDispatcher();
    }

    public static PushCallbackDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    public void addCallback(IPushCallback callback) {
        // contains relies on equals, so a duplicate is neither added again nor triggers a cache
        // flush.
        if (!callbacks.contains(callback)) {
            LogUtils.log("PushSDK", "addIPushCallback : " + callback);
            // After the add, the flush delivers pending intents to every listed callback, not only
            // the new one, and then empties the pending queue.
            callbacks.add(callback);
            //主动通知缓存的消息
            PushMessageCache.getInstance().dispatchCachedMessages();
        }
    }

    public void removeCallback(IPushCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * 旧版本
     */
    @Deprecated
    public IPushCallback getPrimaryCallback() {
        return primaryCallback;
    }

    public List<IPushCallback> getCallbacks() {
        // Returns the live list itself; PushMessageCache iterates it directly, so changes through
        // this reference affect dispatch.
        return callbacks;
    }

    /**
     * 分发不同的回调
     */
    public void dispatchIntent(int pushClientType, Intent intent) {
        // One try wraps both the primary call and the loop, so an exception from any callback ends
        // this dispatch and later callbacks do not receive the intent.
        try {
            if (primaryCallback != null) {
                LogUtils.log("PushSDK", "handleMessageData mIPushCallback : " + primaryCallback + " , pushClientType : " + pushClientType);
                primaryCallback.onIntentMessage(pushClientType, intent);
            }
            for (IPushCallback iPushCallback : callbacks) {
                LogUtils.log("PushSDK", "handleMessageData iPushCallback : " + iPushCallback + " , pushClientType : " + pushClientType);
                iPushCallback.onIntentMessage(pushClientType, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收到Push推送
     */
    public void dispatchMessage(int pushClientType, PushMsgModel pushMsgModel) {
        try {
            if (this.primaryCallback != null) {
                this.primaryCallback.onPushMessage(pushClientType, pushMsgModel);
            }
            for (IPushCallback iPushCallback : callbacks) {
                iPushCallback.onPushMessage(pushClientType, pushMsgModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分发注册得到的regId
     */
    public void dispatchRegId(String pushRid) {
        try {
            if (primaryCallback != null) {
                primaryCallback.onRegIdReceived(pushRid);
            }
            for (IPushCallback iPushCallback : callbacks) {
                iPushCallback.onRegIdReceived(pushRid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 分发别名设置成功
     */
    public void dispatchAliasSet(int clientType, String alias) {
        try {
            if (primaryCallback != null) {
                primaryCallback.onAliasSet(clientType, alias);
            }
            for (IPushCallback iPushCallback : callbacks) {
                iPushCallback.onAliasSet(clientType, alias);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 旧版本
     */
    @Deprecated
    public void setPrimaryCallback(IPushCallback iPushCallback) {
        // Replaces the single primary slot; passing null clears it, and the flush that follows
        // does nothing because it needs a non-null primary.
        this.primaryCallback = iPushCallback;
        LogUtils.log("PushSDK", "setIPushCallback : " + iPushCallback);
        //主动通知缓存的消息
        PushMessageCache.getInstance().dispatchOldCachedMessages();
    }
}
