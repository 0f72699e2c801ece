package com.oblatia.framework.share.sdk;

/**
 * Result of one share handed to a platform handler. Handlers report success through onResult,
 * which a listener may implement under its other name, onComplete. The Xiaohongshu handler calls
 * the short names c (success), b (cancel) and a (error).
 */
public interface AuthListener {
    default void onResult(SHARE_MEDIA platform) {
        onComplete(platform);
    }

    default void onComplete(SHARE_MEDIA platform) {
    }

    void onCancel(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    default void c(SHARE_MEDIA platform) {
        onResult(platform);
    }

    default void b(SHARE_MEDIA platform) {
        onCancel(platform);
    }

    default void a(SHARE_MEDIA platform, Throwable t) {
        onError(platform, t);
    }
}
