/*
 * Gives the common module a BaseHttpManager built from a Context; all of its behaviour comes from
 * the base class.
 */
package com.oblatia.app.common.http;

import android.content.Context;

import com.oblatia.framework.http.BaseHttpManager;
import com.oblatia.framework.http.DefaultHttpProtocol;

public class CommonHttpManager extends BaseHttpManager {
    DefaultHttpProtocol config;
    private Context context;

    public CommonHttpManager(Context context) {
        super(context);
    }
}
