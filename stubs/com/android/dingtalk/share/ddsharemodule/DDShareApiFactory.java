// Stand-in for DingTalk's share SDK (com.android.dingtalk.share.ddsharemodule), which no registry
// serves. The API it makes answers as a device without DingTalk: not installed, no share API, and
// no DingTalk answer in any intent.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.Intent;

public final class DDShareApiFactory {
    private DDShareApiFactory() {
    }

    public static IDDShareApi createDDShareApi(Context context, String appId, boolean checkSignature) {
        return new IDDShareApi() {
            @Override
            public boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
                return false;
            }

            @Override
            public boolean isDDAppInstalled() {
                return false;
            }

            @Override
            public boolean isDDSupportAPI() {
                return false;
            }
        };
    }
}
