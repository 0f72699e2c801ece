/*
 * Fixed API configurations for push: a user endpoint and a circle-channel endpoint, both passing
 * method code 1 to BaseApiConfig.
 */
package com.oblatia.pushsdk.http;

import com.oblatia.framework.http.api.BaseApiConfig;

public class PushEndpoint extends BaseApiConfig {

    public static PushEndpoint userEndpoint = new PushEndpoint("https://users.example", "/v2/push", 1);
    public static PushEndpoint circleEndpoint = new PushEndpoint("http://circle.example", "/user_cid_channel", 1);


    public PushEndpoint(String host, String path, int method) {
        super(host, path, method);
    }
}
