/*
 * Singleton that keeps a deduplicated list of ChannelEntry instances, reports alias-setting
 * failures to the statistics service, and forwards business messages as in-process broadcasts
 * through LocalBroadcastManager on the application context.
 */
package com.oblatia.pushsdk.client;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.statistics.StatisticsManager;
import com.oblatia.pushsdk.ChannelEntry;
import com.oblatia.pushsdk.model.BaseBizMsgModel;

import java.util.ArrayList;
import java.util.HashMap;

public class PushBroadcastManager {
    public static final String SEND_SOCKET_DATA = "action_socket_data";
    public static final String SOCKET_DATA = "socket_data";
    public static final String pushType = "push_type_key";
    /**
     * Filled through addChannel; getCallbacks hands out this same list.
     */
    private ArrayList<ChannelEntry> callbacks = new ArrayList<>();

    private PushBroadcastManager() {
    }
    /**
     * 静态内部实现单例
     */
    private static class InstanceHolder {
        public static PushBroadcastManager instance = new PushBroadcastManager();
    }

    public static PushBroadcastManager getInstance() {
        return PushBroadcastManager.InstanceHolder.instance;
    }

    private void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
    }

    public void addChannel(ChannelEntry channelEntry) {
        // Null and entries equal to one already held are ignored.
        if (channelEntry != null && !callbacks.contains(channelEntry)) {
            callbacks.add(channelEntry);
        }
    }

    public ArrayList<ChannelEntry> getCallbacks() {
        return callbacks;
    }

    /**
     * 收到别名上传失败
     */
    public void reportAliasFailure(int pushClientType) {
        HashMap<String, Integer> hashMap = new HashMap<>();
        // The event carries a single pair, pushClientType mapped to the channel's type code.
        hashMap.put("pushClientType", pushClientType);
        StatisticsManager.getInstance(AppContextHolder.getContext()).postEvent("/set_alias_fails", hashMap);
    }

    /**
     * 发送 SEND_SOCKET_DATA类型的 BroadcastManager
     */
    public void sendSocketData(BaseBizMsgModel bizMsgModel, int pushClientType) {
        Intent intent = new Intent();
        // Limited to this app's package; LocalBroadcastManager only reaches receivers registered
        // in this process with a filter for SEND_SOCKET_DATA.
        intent.setPackage(AppContextHolder.getContext().getPackageName());
        intent.setAction(SEND_SOCKET_DATA);
        // This literal equals the pushType constant, so receivers can read the type under either
        // name; the model goes into a Bundle under SOCKET_DATA.
        intent.putExtra("push_type_key", pushClientType);
        Bundle bundle = new Bundle();
        bundle.putSerializable(SOCKET_DATA, bizMsgModel);
        intent.putExtras(bundle);
        sendLocalBroadcast(intent);
    }
}
