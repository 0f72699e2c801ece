/*
 * Hands the web page's verification result to SafeVerifyManager, which runs the waiting callback.
 */
package com.velmefen.seeyou.account.safe.control;

import android.support.annotation.Keep;

/**
 * DNA验证被调JS
 */
@Keep
public class DnaH5CallBack {
    public void dnaVerifySuccess(String s) {
        SafeVerifyManager.getInstance().completeVerify(s);
    }
}
