package com.velmefen.seeyou.account.protocol;

import android.content.Context;

import com.oblatia.sdk.common.http.HttpResult;

/**
 * What the account module asks of the app; the summer stub of the same simple name forwards to the
 * app's "SeeyouToAccount" implementation.
 */
public interface SeeyouToAccountStub {
    String decrypt(String encodeStr);

    boolean isShowToast(HttpResult httpResult);

    void setIdentifyModelValue(int type);

    void toFeedBackWebViewActivity(Context context);

    boolean needUploadBaobaojiDBWhenFeedbackRecordIssue();
}
