package com.oblatia.app.common.door;

import android.content.Context;

/**
 * The binding doors: whether binding the first (phone) and the second (third-party) account is
 * required, 1 when the door is open and 0 otherwise.
 */
public class DoorManager {
    private static final DoorManager INSTANCE = new DoorManager();

    public static DoorManager getInstance() {
        return INSTANCE;
    }

    public int getFirstBindStatus(Context context) {
        return DoorHelper.getStatus(context, "first_bind") ? 1 : 0;
    }

    public int getSecondBindStatus(Context context) {
        return DoorHelper.getStatus(context, "second_bind") ? 1 : 0;
    }
}
