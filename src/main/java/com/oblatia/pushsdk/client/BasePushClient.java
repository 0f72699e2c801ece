/*
 * Base for a push channel client: subclasses supply init, the type code and the channel config,
 * and may override the alias and tag hooks, which do nothing by default. An inner ChannelEntry
 * adapter exposes these to code that works with ChannelEntry.
 */
package com.oblatia.pushsdk.client;

import android.content.Context;

import com.oblatia.pushsdk.ChannelEntry;
import com.oblatia.pushsdk.PushChannel;
import com.oblatia.pushsdk.callback.PushClientListener;

/**
 * 初始化客户端
 *
 */
public abstract class BasePushClient {

    private PushClientListener listener;


    /* 设置listener */
    public PushClientListener getListener() {
        return listener;
    }

    public void setListener(PushClientListener listener) {
        this.listener = listener;
    }

    /**
     * 初始化推送客户端
     */
    public abstract void init();

    /**
     * 获取推送渠道类型
     */
    public abstract int getPushType();

    /**
     * 获取PushConfig
     */
    public abstract PushChannel getPushConfig();

    public void onBindAlias(Context context, String alias) {/* 默认空的实现 */}

    public void onTagSet(Context context, String tag, String value) {/* 默认空的实现 */}

    /**
     * 本地实现的适配器类
     *
     */
    public ChannelEntry clientAdapter = new ChannelEntry() {
        @Override
        public void bindAlias(Context context, String alias) {
            BasePushClient.this.onBindAlias(context, alias);
        }

        @Override
        public void setTag(Context context, String tag, String value) {
            BasePushClient.this.onTagSet(context, tag, value);
        }

        @Override
        public int getClientType() {
            return BasePushClient.this.getPushType();
        }

        @Override
        public PushChannel obtainChannel() {
            // init runs before getPushConfig on every obtainChannel call, so subclasses can build
            // their config inside init.
            BasePushClient.this.init();
            return BasePushClient.this.getPushConfig();
        }
    };

    /**
     * Field initializers run in declaration order, so clientAdapter is already set here and
     * channelEntry starts as that same object.
     */
    public ChannelEntry channelEntry = clientAdapter;

}
