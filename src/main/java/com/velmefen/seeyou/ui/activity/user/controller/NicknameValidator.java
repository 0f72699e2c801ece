package com.velmefen.seeyou.ui.activity.user.controller;

import android.content.Context;

import com.velmefen.seeyou.account.R;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.core.StringUtils;

/**
 * Checks a nickname before it is sent: the server judges the rest (taken, not allowed).
 */
public class NicknameValidator {
    private static final NicknameValidator INSTANCE = new NicknameValidator();

    public static NicknameValidator getInstance() {
        return INSTANCE;
    }

    public boolean check(Context context, String nickname) {
        if (StringUtils.isBlank(nickname)) {
            ToastUtil.show(context, context.getString(R.string.account_nickname_empty));
            return false;
        }
        return true;
    }
}
