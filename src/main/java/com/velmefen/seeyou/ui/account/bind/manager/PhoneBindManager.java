package com.velmefen.seeyou.ui.account.bind.manager;

import android.content.Context;
import android.text.TextUtils;

import com.velmefen.seeyou.account.prefs.UserConfigStore;

/**
 * The phone bound to the current account, as the binding info last gave it.
 */
public class PhoneBindManager {
    private static final PhoneBindManager INSTANCE = new PhoneBindManager();

    public static PhoneBindManager getInstance() {
        return INSTANCE;
    }

    public boolean isPhoneBound(Context context) {
        return !TextUtils.isEmpty(UserConfigStore.getInstance(context).getPhoneBinding());
    }
}
