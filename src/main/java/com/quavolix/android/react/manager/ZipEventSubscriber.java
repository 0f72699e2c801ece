package com.quavolix.android.react.manager;

import com.oblatia.sdk.core.LogUtils;
import com.quavolix.android.react.unzip.UnzipResult;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Told on the main thread when UnzipManager has unpacked a bundle archive; the outcome goes to the
 * log.
 */
public class ZipEventSubscriber {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZipEvent(UnzipResult result) {
        LogUtils.i("ZipEventSubscriber", "unzip " + result.tag + " " + result.sourceFile + " -> "
                + result.targetDir + (result.success ? " done" : " failed"));
    }
}
