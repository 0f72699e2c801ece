package com.oblatia.framework.share;

import java.util.Map;

/**
 * Steps of a user-info request to a platform (SocialService.getPlatformInfo).
 */
public interface PlatformInfoListener {
    void onStart();

    void onComplete(int code, Map<String, String> info);

    void onCancle();

    void onError(int code, String message);
}
