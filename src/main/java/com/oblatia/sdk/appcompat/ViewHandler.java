package com.oblatia.sdk.appcompat;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Default handler gives the framework's views and inflater. Subclasses override a method to
 * supply their own.
 */
public class ViewHandler {

    public View findViewById(AppActivity activity, HostActivity host, int id) {
        return host.superFindViewById(id);
    }

    public LayoutInflater getLayoutInflater(AppActivity activity, HostActivity host) {
        return host.superGetLayoutInflater();
    }
}
