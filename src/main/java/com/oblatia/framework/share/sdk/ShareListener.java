package com.oblatia.framework.share.sdk;

import java.util.Map;

/**
 * Result of an authorize or user-info request. Handlers report success through onComplete; a
 * listener may implement it under its other name, onResult, which onComplete hands on to.
 * The action code tells the request: 0 authorize, 1 check or delete, 2 user info.
 */
public interface ShareListener {
    default void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        onResult(platform, action, data);
    }

    default void onResult(SHARE_MEDIA platform, int action, Map<String, String> data) {
    }

    void onCancel(SHARE_MEDIA platform, int action);

    void onError(SHARE_MEDIA platform, int action, Throwable t);
}
