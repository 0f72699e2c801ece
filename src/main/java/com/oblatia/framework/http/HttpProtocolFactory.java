package com.oblatia.framework.http;

import android.content.Context;

import com.oblatia.framework.app.UserManager;
import com.oblatia.sdk.core.StringUtils;

/**
 * Makes the protocol of a request from a base config: a copy of it with the current user's
 * authorization (the signed-in token, else the device's virtual token), unless the config carries
 * its own token.
 */
public class HttpProtocolFactory {

    /**
     * A base config with nothing but the context.
     */
    public static class ConfigBuilder extends DefaultHttpProtocol {
        public ConfigBuilder(Context context) {
            super(context);
        }
    }

    public static DefaultHttpProtocol create(Context context, DefaultHttpProtocol config) {
        DefaultHttpProtocol protocol = config == null ? new DefaultHttpProtocol(context) : config.clone();
        protocol.setContext(context);
        if (StringUtils.isEmpty(protocol.getAuthToken())) {
            UserManager user = UserManager.getInstance();
            String realToken = user.getRealToken();
            if (StringUtils.isNotEmpty(realToken)) {
                protocol.setAuthType(DefaultHttpProtocol.AUTH_TYPE_NORMAL);
                protocol.setAuthToken(realToken);
            } else {
                protocol.setAuthType(DefaultHttpProtocol.AUTH_TYPE_VIRTUAL);
                protocol.setAuthToken(user.getVirtualToken());
            }
        }
        return protocol;
    }
}
