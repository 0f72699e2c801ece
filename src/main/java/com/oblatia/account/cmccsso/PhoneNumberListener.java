package com.oblatia.account.cmccsso;

/**
 * The same listener under the name the login guide uses.
 */
public interface PhoneNumberListener extends CmccListener {
}
