package com.oblatia.ecobase.manager;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.ecobase.router.EcoUriHelper;

/**
 * The urls a shop page must not load itself: one containing the page's intercept text goes to
 * the app's router instead, which takes it when it knows it.
 */
public class UrlInterceptor {

    public boolean intercept(Context context, String interceptStr, String url) {
        if (TextUtils.isEmpty(interceptStr) || TextUtils.isEmpty(url) || !url.contains(interceptStr)) {
            return false;
        }
        return EcoUriHelper.open(context, url);
    }
}
