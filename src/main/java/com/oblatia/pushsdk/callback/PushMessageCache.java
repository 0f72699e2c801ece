/*
 * Holds push intents in two queues: one for the legacy primary callback and one for the callback
 * list in PushCallbackDispatcher. Each cache method wraps the intent together with its client
 * type; each flush method delivers its queue to the receivers the dispatcher currently holds and
 * then clears it. The dispatcher triggers the flushes when a receiver is registered.
 */
package com.oblatia.pushsdk.callback;

import android.content.Intent;

import com.oblatia.pushsdk.model.PushIntentEnvelope;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;

public class PushMessageCache {

    private PushMessageCache(){}
    /**
     * 静态内部实现单例
     */
    private static class InstanceHolder {
        static PushMessageCache instance = new PushMessageCache();
    }

    public static PushMessageCache getInstance() {
        return PushMessageCache.InstanceHolder.instance;
    }

    private ArrayList<PushIntentEnvelope> pendingOldMessages = new ArrayList<>();
    private ArrayList<PushIntentEnvelope> pendingMessages = new ArrayList<>();

    /**
     * Returns null for a null intent, so both cache methods drop it without queuing anything.
     */
    private PushIntentEnvelope createMessage(int pushClientType, Intent intent) {
        if (intent != null) {
            PushIntentEnvelope pushIntentEnvelope = new PushIntentEnvelope();
            pushIntentEnvelope.setPushClientType(pushClientType);
            pushIntentEnvelope.setIntent(intent);
            return pushIntentEnvelope;
        }
        return null;
    }

    /**
     * 缓存消息，用于最初的缓存
     */
    public void cacheMessage(int pushClientType, Intent intent) {
        PushIntentEnvelope pushIntentEnvelope = createMessage(pushClientType, intent);
        if (pushIntentEnvelope != null)
            pendingMessages.add(pushIntentEnvelope);
    }
    /**
     * 缓存消息，用于最初的IPushCallback回调
     */
    public void cacheOldMessage(int pushClientType, Intent intent) {
        PushIntentEnvelope pushIntentEnvelope = createMessage(pushClientType, intent);
        if (pushIntentEnvelope != null)
            pendingOldMessages.add(pushIntentEnvelope);
    }

    /**
     * 消息发送
     */
    public void dispatchCachedMessages() {
        try {
            // Callbacks form the outer loop, so with callbacks A, B and envelopes m1, m2 the
            // delivery order is A:m1, A:m2, B:m1, B:m2.
            if (PushCallbackDispatcher.getInstance().getCallbacks() != null && pendingMessages.size() > 0) {
                for (IPushCallback callback : PushCallbackDispatcher.getInstance().getCallbacks()) {
                    for (PushIntentEnvelope pushIntentEnvelope :
                            pendingMessages) {
                        LogUtils.log("PushSDK", "dispatchCache");
                        callback.onIntentMessage(pushIntentEnvelope.getPushClientType(), pushIntentEnvelope.getIntent());
                    }
                }
                // Clear runs only after every delivery has finished; if a callback throws, the
                // catch skips it and the whole queue, including envelopes already delivered, stays
                // for the next flush.
                pendingMessages.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * if setPrimaryCallback(IPushCallback callback)
     */
    public void dispatchOldCachedMessages() {
        try {
            // Waits for a primary callback; with none set the old queue is kept intact.
            if (PushCallbackDispatcher.getInstance().getPrimaryCallback() != null && pendingOldMessages.size() > 0) {
                for (PushIntentEnvelope pushIntentEnvelope :
                        pendingOldMessages) {
                    LogUtils.log("PushSDK", "dispatchCacheFromOld");
                    PushCallbackDispatcher.getInstance().getPrimaryCallback().onIntentMessage(pushIntentEnvelope.getPushClientType(), pushIntentEnvelope.getIntent());
                }
                pendingOldMessages.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
