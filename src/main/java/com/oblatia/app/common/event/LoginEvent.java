package com.oblatia.app.common.event;

import android.os.Bundle;

/**
 * Posted when a login finishes: whether it succeeded, its data, the login screen's title and its
 * extras (page options such as "closepage"/"noreload").
 */
public class LoginEvent<T> {
    public boolean isLogin;
    public T data;
    private String title;
    private Bundle extras;

    public LoginEvent(boolean isLogin, T data) {
        this.isLogin = isLogin;
        this.data = data;
    }

    public boolean isSuccess() {
        return isLogin;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getBundle() {
        return extras;
    }
}
