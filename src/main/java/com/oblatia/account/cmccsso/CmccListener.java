package com.oblatia.account.cmccsso;

/**
 * Told the (masked) phone number once the one-key service has pre-fetched it.
 */
public interface CmccListener {
    void onPhoneNumber(String phoneNumber);
}
