package com.oblatia.framework.share.sdk;

/**
 * The platforms the share SDK layer knows; ShareManager keeps one handler per value.
 */
public enum SHARE_MEDIA {
    SINA, QZONE, QQ, WEIXIN, WEIXIN_CIRCLE, SMS, TAOBAO, COUNTRY, XHS, DOUYIN, DINGTALK
}
