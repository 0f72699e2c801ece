package com.quavolix.pullrefresh.lib;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;

/**
 * The default pull-down check: the content can be pulled down when it is scrolled to its top.
 */
public class PtrHandlerHelper {

    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    public static boolean canPullDown(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }
}
