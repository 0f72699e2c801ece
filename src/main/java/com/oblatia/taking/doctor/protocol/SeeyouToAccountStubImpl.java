/*
 * Fills the "SeeyouToAccount" protocol with pass-through or fixed behavior. decrypt returns its
 * input unchanged and isShowToast always allows a toast. The remaining methods do nothing or
 * report false.
 */
package com.oblatia.taking.doctor.protocol;

import android.content.Context;

import com.oblatia.framework.summer.Protocol;
import com.oblatia.sdk.common.http.HttpResult;

@Protocol("SeeyouToAccount")
public class SeeyouToAccountStubImpl {
    public void toFeedBackWebViewActivity(Context ctx) {
    }

    public String decrypt(String content) {
        return content;
    }

    public void setIdentifyModelValue(int identifyValue) {

    }

    public boolean isShowToast(HttpResult result) {
        return true;
    }

    public boolean needUploadBaobaojiDBWhenFeedbackRecordIssue() {
        return false;
    }
}
