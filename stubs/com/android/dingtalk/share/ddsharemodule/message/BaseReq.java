// Stand-in for DingTalk's share SDK (com.android.dingtalk.share.ddsharemodule), which no registry
// serves: a request from DingTalk.
package com.android.dingtalk.share.ddsharemodule.message;

public abstract class BaseReq {
}
