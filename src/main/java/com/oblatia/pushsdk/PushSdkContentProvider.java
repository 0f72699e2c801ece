/*
 * Base content provider that, when the platform creates it, asks the subclass for a ChannelEntry
 * and adds it to PushBroadcastManager, where PushManager later looks channels up by id. Every data
 * operation is final and does nothing, returning 0 or null.
 */
package com.oblatia.pushsdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.oblatia.pushsdk.client.PushBroadcastManager;

public abstract class PushSdkContentProvider extends ContentProvider {

    @Override
    public final boolean onCreate() {
        // Android creates content providers before it calls Application.onCreate, so the entry is
        // added before any startup code that runs there.
        registerChannel();
        return false;
    }
    /**
     * 注册插入Push通道，在初始化逻辑开始之前调用
     */
    public void registerChannel(){
        ChannelEntry channelEntry = createChannel();
        // A subclass may return null to register nothing.
        if(channelEntry != null){
            Log.d(PushManager.TAG,"添加渠道 <"+channelEntry.getChannelId()+"> 接口回调");
            PushBroadcastManager.getInstance().addChannel(channelEntry);
        }
    }

    /**
     * 获取到需要统一处理的，具体渠道需要做的处理
     */
    public abstract ChannelEntry createChannel();

    /**
     * Subclasses cannot override these methods, so no data can be read or written through this
     * provider.
     */
    @Override
    public final int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public final String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public final Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Nullable
    @Override
    public final Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public final int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
