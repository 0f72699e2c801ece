package com.oblatia.framework.share;

import android.os.Bundle;

/**
 * Steps of a third-party sign-in (SocialService.doAuthVerify). onComplete gets the platform's
 * answer (uid, openid, unionid, access_token and the rest it gives).
 */
public interface AuthListener {
    void onStart(ShareType type);

    void onComplete(Bundle bundle, ShareType type);

    void onCancel(ShareType type);

    void onError(AuthException exception, ShareType type);
}
