package com.oblatia.account.cmccsso;

import org.json.JSONObject;

/**
 * Answer of a one-key token request: resultCode "0" with token, authCode and carrier on success,
 * else resultCode and resultDesc.
 */
public interface CmccCallback {
    void onResult(JSONObject obj);
}
