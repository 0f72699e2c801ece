/*
 * Hands view creation straight to host.dispatchCreateView with the inflater, container and saved
 * state it received, returning that view unchanged; the fragment argument is not read here.
 */
package com.oblatia.sdk.appcompat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Default handler lets the framework create the fragment's view.
 */
public class FragmentViewHandler {
    public View onCreateView(Fragment fragment, FragmentHost host, LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return host.dispatchCreateView(inflater, container, savedInstanceState);
    }
}
