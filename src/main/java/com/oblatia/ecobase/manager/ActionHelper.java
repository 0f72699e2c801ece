package com.oblatia.ecobase.manager;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.ecobase.router.EcoUriHelper;

/** Carries out an action a shop page hands over: its protocol uri is opened by the router. */
public class ActionHelper {

    public void handle(Context context, String action) {
        if (!TextUtils.isEmpty(action)) {
            EcoUriHelper.open(context, action);
        }
    }
}
