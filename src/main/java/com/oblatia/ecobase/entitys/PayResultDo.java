/*
 * Parses a semicolon-separated result string whose parts look like
 * resultStatus={x};memo={y};result={z} into three fields. The no-argument constructor, and an
 * empty input string, leave all three null.
 */
package com.oblatia.ecobase.entitys;

import android.text.TextUtils;

import com.oblatia.sdk.core.Logger;

import java.io.Serializable;

public class PayResultDo implements Serializable {

    public String resultStatus;
    public String memo;
    public String result;

    public PayResultDo() {

    }

    /**
     * Returns the text between the first "{" and the first "}", so "memo={abc}" gives "abc". A
     * part without both braces throws, and the loop's catch logs it.
     */
    private String getStr(String string) {
        return string.substring(string.indexOf("{") + 1, string.indexOf("}"));
    }

    public PayResultDo(String resultStr) {
        if (TextUtils.isEmpty(resultStr))
            return;
        // Each part is matched by its prefix; unknown parts are skipped.
        String[] arrs = resultStr.split(";");
        try {

            int len = arrs.length;
            for (int i = 0; i < len; i++) {
                try {
                    // "resultS" is checked first, and the later test needs "result=", so
                    // resultStatus never lands in result.
                    if (arrs[i].startsWith("resultS")) {
                        resultStatus = getStr(arrs[i]);
                    } else if (arrs[i].startsWith("memo")) {
                        memo = getStr(arrs[i]);
                    } else if (arrs[i].startsWith("result=")) {
                        result = getStr(arrs[i]);
                    }
                } catch (Exception e) {
                    Logger.error("Exception", e);
                }
            }
        } catch (Exception e) {
            Logger.error("Exception", e);
        }

    }

}
