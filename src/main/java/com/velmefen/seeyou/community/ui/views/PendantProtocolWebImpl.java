/*
 * Receives a pendant change through the web protocol and rebroadcasts it on the default EventBus
 * as a SyncPendantEvent, so in-app subscribers can refresh the user's pendant.
 */
package com.velmefen.seeyou.community.ui.views;

import android.support.annotation.Keep;

import com.oblatia.framework.ui.protocol.ProtocolWebBaseImp;
import com.oblatia.sdk.core.LogUtils;

import org.greenrobot.eventbus.EventBus;

@Keep
public class PendantProtocolWebImpl extends ProtocolWebBaseImp {

    public void handleUserPendantChange(String pendant_url, long pendant_id, long user_id) {
        LogUtils.v("====PendantProtocolWebImpl=====", "user_id: " + user_id + ", pendant_url: " + pendant_url + ", pendant_id: " + pendant_id);
        SyncPendantEvent event = new SyncPendantEvent();
        event.pendant_id = pendant_id;
        event.user_id = user_id;
        event.pendant_url = pendant_url;
        EventBus.getDefault().post(event);
    }
}
