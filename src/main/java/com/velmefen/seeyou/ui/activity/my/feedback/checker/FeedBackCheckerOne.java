package com.velmefen.seeyou.ui.activity.my.feedback.checker;

import android.content.Context;

import com.velmefen.seeyou.account.protocol.AccountToCalendarStub;
import com.oblatia.framework.imageuploader.ImageUploadManager;
import com.oblatia.framework.imageuploader.UploadCallback;
import com.oblatia.framework.imageuploader.UploadParams;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.summer.ProtocolInterpreter;

import java.io.File;

/**
 * Before a feedback about records is sent, the user's record database (the calendar module's) goes
 * up with it. check answers true when it took the upload on, and runs the callback once it is
 * done; false when there is nothing to send, so the feedback goes at once.
 */
public class FeedBackCheckerOne {
    private static final FeedBackCheckerOne INSTANCE = new FeedBackCheckerOne();

    public static FeedBackCheckerOne getInstance() {
        return INSTANCE;
    }

    public boolean check(Context context, Runnable onDone) {
        String name = ProtocolInterpreter.getDefault().create(AccountToCalendarStub.class).getCurrentRecordDbName();
        return uploadDatabase(context, name, onDone);
    }

    static boolean uploadDatabase(Context context, String name, final Runnable onDone) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        File file = context.getDatabasePath(name);
        if (!file.exists()) {
            return false;
        }
        UnUploadPicModel model = new UnUploadPicModel();
        model.strFileName = file.getName();
        model.strFilePathName = file.getAbsolutePath();
        ImageUploadManager.getInstance().uploadModel(model, UploadParams.newBuilder().build(), new UploadCallback() {
            @Override
            public void onSuccess(String url) {
                onDone.run();
            }

            @Override
            public void onFail(String uuid, String errMsg, String extra) {
                onDone.run();
            }

            @Override
            public void onProcess(String uuid, int progress) {
            }
        });
        return true;
    }
}
