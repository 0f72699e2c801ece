/*
 * Collects a share flow's callbacks as strings in the order they arrive, so a test can compare the
 * whole sequence with a single equals.
 */
package com.oblatia.framework.share.controller;

import com.oblatia.framework.share.ShareType;

import java.util.ArrayList;
import java.util.List;

/** Test helper: records each share event as "start/success/failed/disappear:TYPE[:code:message]". */
public class RecordingShareListener implements ShareListener {
    /**
     * Public so tests read it directly. A failure entry adds the error code and message after the
     * type, for example failed:XHS:400 followed by the message.
     */
    public final List<String> events = new ArrayList<>();

    @Override
    public void onStart(ShareType type) {
        events.add("start:" + type);
    }

    @Override
    public void onEditViewDisappear(ShareType type) {
        events.add("disappear:" + type);
    }

    @Override
    public void onSuccess(ShareType type) {
        events.add("success:" + type);
    }

    @Override
    public void onFailed(ShareType type, int errCode, String msg) {
        events.add("failed:" + type + ":" + errCode + ":" + msg);
    }
}
