package com.velmefen.seeyou.ui.activity.user.login.model;

/**
 * A third-party account ready to be bound: tag names its platform to the server.
 */
public class LoginResult {
    public String tag;

    public LoginResult(String tag) {
        this.tag = tag;
    }
}
