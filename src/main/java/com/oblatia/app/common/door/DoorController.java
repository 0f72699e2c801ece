package com.oblatia.app.common.door;

import android.content.Context;

import java.util.List;

/**
 * The door of the url schemes that the web view hands to the app instead of loading.
 */
public class DoorController {
    private static final DoorController INSTANCE = new DoorController();

    public static DoorController getInstance() {
        return INSTANCE;
    }

    public List<String> getSchemaList(Context context) {
        return DoorHelper.getList(context, "schema_list");
    }
}
