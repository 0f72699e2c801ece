package com.oblatia.framework.http;

import android.content.Context;
import android.view.View;

import com.oblatia.app.common.navigation.NavigatorHolder;
import com.oblatia.framework.common.UIAction;

/**
 * The action of a "please sign in again" prompt: confirming it opens the login screen.
 */
public class ToLoginAction implements UIAction {
    private static final long serialVersionUID = 1L;

    @Override
    public void fire(Context context, View view) {
        NavigatorHolder.getInstance().jumpToLogin(context, false);
    }
}
