// Stand-in for DingTalk's share SDK (com.android.dingtalk.share.ddsharemodule), which no registry
// serves: only the members the app calls. There is no DingTalk here.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Intent;

public interface IDDShareApi {
    /** Hands a DingTalk answer in the intent to the handler; false when it holds none. */
    boolean handleIntent(Intent intent, IDDAPIEventHandler handler);

    boolean isDDAppInstalled();

    boolean isDDSupportAPI();
}
