package com.oblatia.framework.ui.widgets.switchbutton.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/** Turns a picture address (web url, uri or local file path) into a Uri. */
public class UriHelper {

    public static Uri parseUri(Context context, String address) {
        if (TextUtils.isEmpty(address)) {
            return Uri.EMPTY;
        }
        if (address.startsWith("/")) {
            return Uri.fromFile(new File(address));
        }
        return Uri.parse(address);
    }
}
