package com.oblatia.framework.share.sdk.sms;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.oblatia.framework.share.sdk.AuthListener;
import com.oblatia.framework.share.sdk.PlatformHandler;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.ShareContent2;

/**
 * Text message: the content opens in the messaging app. The share counts as done once the
 * messaging app has it, since that app reports nothing back.
 */
public class SmsHandler extends PlatformHandler {

    @Override
    public SHARE_MEDIA getShareMedia() {
        return SHARE_MEDIA.SMS;
    }

    private static Intent smsIntent(String body) {
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", body);
    }

    /** Whether some app takes a text message. */
    @Override
    public boolean isInstalled() {
        return context != null && smsIntent("").resolveActivity(context.getPackageManager()) != null;
    }

    @Override
    public boolean share(ShareContent shareContent, AuthListener listener) {
        Intent intent = smsIntent(new ShareContent2(shareContent).getContent());
        Activity activity = weakActivity.get();
        Context starter = activity != null ? activity : context;
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            starter.startActivity(intent);
            listener.onResult(SHARE_MEDIA.SMS);
        } catch (ActivityNotFoundException e) {
            listener.onError(SHARE_MEDIA.SMS, e);
        }
        return false;
    }
}
