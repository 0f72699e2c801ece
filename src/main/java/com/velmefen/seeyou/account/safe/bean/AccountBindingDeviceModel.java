package com.velmefen.seeyou.account.safe.bean;

/**
 * A device the account is bound to, as listed in AccountSafeEvent.
 */
public class AccountBindingDeviceModel {
}
