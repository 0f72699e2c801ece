// Stand-in for DingTalk's share SDK (com.android.dingtalk.share.ddsharemodule), which no registry
// serves: DingTalk's answer (0 done, -2 cancelled) to a request of the type getType names.
package com.android.dingtalk.share.ddsharemodule.message;

public abstract class BaseResp {
    public int mErrCode;
    public String mErrStr;

    public abstract int getType();
}
