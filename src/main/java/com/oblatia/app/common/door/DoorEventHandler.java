package com.oblatia.app.common.door;

import android.util.Log;

import com.oblatia.app.common.event.CompleteRequest;

/**
 * Subscriber of the door events (see the app's EventBus index): logs each applied door.
 */
public class DoorEventHandler {

    public void onDoorEvent(CompleteRequest event) {
        Log.i("DoorEventHandler", "door " + event.getType() + " status " + event.isStatus());
    }
}
