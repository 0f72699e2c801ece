package com.oblatia.sdk.appcompat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * What an AppFragment offers its plugins: its root view and the framework's own view creation.
 */
public interface FragmentHost {
    void setRootView(View rootView);

    View dispatchCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
