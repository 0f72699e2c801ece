package com.oblatia.framework.enterprise;

import android.content.Context;

import com.oblatia.framework.common.CommonCallback;

/**
 * Whether the signed-in account is an enterprise account (sent as "is-em"). The doctor app has
 * no enterprise accounts: the answer is never a success, so no flag is sent.
 */
public class EnterpriseManager {
    private static final EnterpriseManager INSTANCE = new EnterpriseManager();

    public static EnterpriseManager getInstance() {
        return INSTANCE;
    }

    public CommonCallback<String> getEnterpriseFlag(Context context) {
        CommonCallback<String> callback = new CommonCallback<>();
        callback.setSuccess(false);
        return callback;
    }

    public CommonCallback<String> getEmCallback(Context context) {
        return getEnterpriseFlag(context);
    }

    public CommonCallback<String> check(Context context) {
        return getEnterpriseFlag(context);
    }
}
