/*
 * Login endpoints: each constant pairs a host key, looked up in HostConfig.hostMap, with a path,
 * and getUrl joins the two; getMethod returns the stored request type.
 */
package com.velmefen.seeyou.account.unionlogin.net;

import com.oblatia.framework.http.api.HostConfig;

public enum TravelerLoginAPI {
    LOGIN_APP("https://users.seeyouyima.com", "/unionLogin", 1); // APP登录

    private int method; // 类型
    private String path;
    private String hostKey;

    TravelerLoginAPI(String hostKey, String path, int method) {
        this.hostKey = hostKey;
        this.path = path;
        this.method = method;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        // hostKey 为域名映射表中的键
        return HostConfig.hostMap.get(hostKey) + path;
    }
}
