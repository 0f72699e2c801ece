package com.bjca.sdk;

/**
 * Stand-in for the e-signature SDK's result callback (see BjcaSdk): the reply as JSON text.
 */
public interface BjcaCallback {
    void onResult(String result);
}
