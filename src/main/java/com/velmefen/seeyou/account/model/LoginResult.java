package com.velmefen.seeyou.account.model;

/**
 * The check of a login before it is tried, as the login tasks hand it to the screens.
 */
public class LoginResult extends SecurityCheckResult {
    public LoginResult(int pred, String uri, String uuid) {
        super(pred, uri, uuid);
    }
}
