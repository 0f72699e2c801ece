/*
 * Event object that carries an integer state code in what, with the STATE_ constants naming 0 to
 * 4, plus an optional list of bound-device models. The one-argument constructor leaves the list
 * null, so receivers must null-check it before use. toString prints both fields.
 */
package com.velmefen.seeyou.account.event;

import com.velmefen.seeyou.account.safe.bean.AccountBindingDeviceModel;

import java.util.List;

public class AccountSafeEvent {
    public static final int STATE_NONE = 0;
    public static final int STATE_BOUND = 1;
    public static final int STATE_UNBOUND = 2;
    public static final int STATE_PENDING = 3;
    public static final int STATE_LIST = 4;
    public final int what;
    public final List<AccountBindingDeviceModel> bindingDeviceList;

    public AccountSafeEvent(int what) {
        this.what = what;
        bindingDeviceList = null;
    }

    public AccountSafeEvent(int what, List<AccountBindingDeviceModel> bindingDeviceList) {
        this.what = what;
        this.bindingDeviceList = bindingDeviceList;
    }

    @Override
    public String toString() {
        return "AccountSafeEvent{" +
                "what=" + what +
                ", accountBindingDeviceModelList=" + bindingDeviceList +
                '}';
    }
}
