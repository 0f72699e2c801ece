/*
 * Connects the app's sync messages to the RTC client's key-value store. init supplies the Context
 * and RTCClient; before it, readCache returns null and saveCache and publish do nothing. publish
 * stores a MessagePack-encoded map under a "type_topicId" key, and receiveSync reverses this,
 * decoding an incoming value and handing seeyou-typed keys to MessageSyncHandler before notifying
 * listeners. saveCache and readCache keep the client's cache in a per-user file.
 */
package com.oblatia.socketsdk;

import android.content.Context;

import com.oblatia.app.common.provider.AppInfoProvider;
import com.oblatia.app.common.util.AppEventDispatcher;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.rtc.RTCClient;

import java.io.IOException;
import java.util.Map;

import org.msgpack.MessagePack;
import org.msgpack.template.Templates;
import org.msgpack.type.Value;
import org.msgpack.unpacker.Converter;

public class SyncCacheManager {
    private Context context;
    private RTCClient rtcClient;
    private final String tag = "MYPUSH-MessageSyn";
    private final String cacheKeyPrefix = "SYN_CACHE_FILE";
    /**
     * 14 * 86400 = 1,209,600 seconds, passed as the key lifetime in publish.
     */
    private final long cacheExpireSeconds = 14 * 86400;//设置过期时间2周

    public static final int TYPE_SEEYOU = 1;

    private SyncCacheManager() {

    }

    static class SyncCacheManagerHolder {
        static SyncCacheManager instance = new SyncCacheManager();
    }

    public static SyncCacheManager getInstance() {
        return SyncCacheManagerHolder.instance;
    }

    /**
     * The file name is cacheKeyPrefix followed by the current user id, so each user reads only its
     * own cache; any read error yields null.
     */
    public byte[] readCache() {
        byte[] bytes = null;
        if (context == null){
            return bytes;
        }
        try {
            bytes = (byte[]) FileUtils.readObject(context,cacheKeyPrefix+AppInfoProvider.getInstance().getUserId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public void init(Context context, RTCClient rtcClient) {
        this.context = context;
        this.rtcClient = rtcClient;
    }

    /**
     * Writes under the same per-user name that readCache reads; errors are printed and dropped.
     */
    public void saveCache() {
        if (rtcClient == null) {
            return;
        }
        try {
            FileUtils.saveObject(context, rtcClient.getCache(), cacheKeyPrefix+AppInfoProvider.getInstance().getUserId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Map<String, String> cachedMessages = null;

    /**
     * Type 3 events and null keys or data are reported as not handled, as are decoded maps whose
     * sync type has no handler.
     */
    public void receiveSync(final int type, final String key, final byte[] data) {
        AsyncTaskHelper.execute(context, new AsyncTaskHelper.TaskCallback() {
            private Map<String, String> taskMessages = null;

            @Override
            public Object onExcute() {
                Boolean handled = false;
                if (type == 3) {
                    //该类型的事件不处理
                    return handled;
                }
                String topicId = key;
                if (topicId == null || data == null) {
                    return handled;
                }

                // The key holds the sync type before the first underscore and the topic id after
                // it: "1_42" gives type 1 and topic "42", matching what publish writes.
                int typeIndex = topicId.indexOf("_");
                int topicType = Integer.valueOf(topicId.substring(0, typeIndex));
                MessagePack msgpack = new MessagePack();
                Value value = null;
                try {
                    value = msgpack.read(data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // taskMessages is held per task so that onFinish can read the map decoded here; a
                    // failed decode leaves it null.
                    taskMessages = new Converter(value).read(Templates.tMap(Templates.TString, Templates.TString));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (taskMessages != null && taskMessages.values() != null) {
                    switch (topicType) {
                        case TYPE_SEEYOU:
                            //处理seeyou的消息同步
                            handled = MessageSyncHandler.getInstance().handleSync(context,topicId.substring(typeIndex+1), taskMessages);
                            break;
                        default:
                            break;
                    }
                }
                return handled;
            }

            @Override
            public void onFinish(Object result) {
                // Only handled updates notify listeners with the map's topic_id value and then
                // raise app event -701.
                if ((boolean)result){
                    //有更新
                    if (taskMessages != null){
                        int topicId = StringUtils.toInt(taskMessages.get(MessageSyncHandler.KEY_TOPIC_ID));
                        for (SocketReceiverListener listener : SocketManager.getInstance().getListeners()) {
                            listener.onStateChanged(topicId);
                        }
                    }

                    AppEventDispatcher.getInstance().dispatch(-701, "");
                }
            }
        });
    }

    /**
     * Calls before init, with an empty topic or with a null map return without publishing.
     */
    public void publish(int type, String topicId, Map<String, String> map) {
        if (rtcClient == null || StringUtils.isEmpty(topicId) || map == null) {
            return;
        }

        try {
            MessagePack msgpack = new MessagePack();
            byte[] b = msgpack.write(map);
            int ret = rtcClient.kvs_setValue(type + "_" + topicId, b, cacheExpireSeconds);//设置过期时间，单位秒
            // Return 0 is logged as success; -1 also calls kvs_forceSync before logging failure,
            // and other codes only log failure.
            if (ret == 0) {
                LogUtils.info(tag, "消息多端同步成功");
            } else if (ret == -1) {
                rtcClient.kvs_forceSync();
                LogUtils.info(tag, "消息多端同步失败");
            } else {
                LogUtils.info(tag, "消息多端同步失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
