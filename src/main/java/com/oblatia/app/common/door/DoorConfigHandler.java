package com.oblatia.app.common.door;

import android.content.Context;

import com.oblatia.app.common.event.CompleteRequest;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Applies a loaded door config: announces it with a CompleteRequest event.
 */
public class DoorConfigHandler {
    private static final DoorConfigHandler INSTANCE = new DoorConfigHandler();

    public static DoorConfigHandler getInstance() {
        return INSTANCE;
    }

    public void apply(Context context, String type, JSONObject json, boolean status) {
        EventBus.getDefault().post(new CompleteRequest(type, status));
    }
}
