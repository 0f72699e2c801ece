/*
 * Turns a third-party token into the LoginResult to bind, tagged with the platform name
 * Token.getPlatform gives for the token's type.
 */
package com.velmefen.seeyou.ui.activity.user.login.controller;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.user.login.model.LoginResult;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;

/**
 * The third-party platforms accounts are bound from.
 */
public class PlatformController {
    public static LoginResult buildLoginResult(Context context, Token token) {
        return new LoginResult(Token.getPlatform(token.type));
    }
}
