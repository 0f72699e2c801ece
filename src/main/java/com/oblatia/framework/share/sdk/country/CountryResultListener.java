/*
 * Receives one authentication result, which may be null when none arrived.
 */
package com.oblatia.framework.share.sdk.country;

/**
 * CountryResult的回调
 */
public interface CountryResultListener {
    public void onResult(CountryResp resp);
}
