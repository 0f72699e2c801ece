package com.oblatia.app.common.event;

import android.os.Bundle;

/**
 * Posted when a login finishes: whether it succeeded, and its data (a Bundle of page options such as
 * "closepage"/"noreload", or the login data).
 */
public class LoginEvent<T> {
    public boolean isLogin;
    public T data;

    public LoginEvent(boolean isLogin, T data) {
        this.isLogin = isLogin;
        this.data = data;
    }

    public boolean isSuccess() {
        return isLogin;
    }

    public T getData() {
        return data;
    }

    public Bundle getBundle() {
        return data instanceof Bundle ? (Bundle) data : null;
    }
}
