package com.oblatia.framework.share.sdk;

/**
 * Result of one share handed to a platform handler. Handlers report success through onResult,
 * which a listener may implement under its other name, onComplete.
 */
public interface AuthListener {
    default void onResult(SHARE_MEDIA platform) {
        onComplete(platform);
    }

    default void onComplete(SHARE_MEDIA platform) {
    }

    void onCancel(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);
}
