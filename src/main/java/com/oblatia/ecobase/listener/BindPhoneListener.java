package com.oblatia.ecobase.listener;

/** Handed to the user protocol (IEcoUserStub.bindPhone); the account service calls back on it. */
public interface BindPhoneListener {
}
