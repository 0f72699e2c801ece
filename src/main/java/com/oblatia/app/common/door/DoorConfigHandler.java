package com.oblatia.app.common.door;

import android.content.Context;

import com.oblatia.app.common.event.CompleteRequest;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Applies a loaded door config: keeps it, with the status it is applied with, in DoorConfigStore,
 * where DoorHelper reads the doors, and announces it with a CompleteRequest event.
 */
public class DoorConfigHandler {
    private static final DoorConfigHandler INSTANCE = new DoorConfigHandler();

    public static DoorConfigHandler getInstance() {
        return INSTANCE;
    }

    public void apply(Context context, String type, JSONObject json, boolean status) {
        try {
            DoorConfigStore.save(type, json.put("status", status).toString(), context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new CompleteRequest(type, status));
    }
}
