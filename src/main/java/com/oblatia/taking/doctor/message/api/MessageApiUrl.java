package com.oblatia.taking.doctor.message.api;

import com.oblatia.framework.http.api.BaseApiConfig;

/**
 * The message module's server APIs: the account's datum detail, the message types and the push
 * client (cid) registration. No file gives their paths, so the urls stay unset and each request
 * fails as an unreachable server's would (MessageManager then answers an empty result).
 */
public enum MessageApiUrl {
    DATUM_DETAIL(1),
    MESSAGE_TYPE(0),
    CID_COLLECT(1);

    private final BaseApiConfig config;

    MessageApiUrl(int method) {
        this.config = new BaseApiConfig(null, method);
    }

    public String getUrl() {
        return config.getUrl();
    }

    public int getMethod() {
        return config.getMethod();
    }
}
