package com.oblatia.sdk.wrapper.fragment;

import com.oblatia.sdk.appcompat.AppFragment;
import com.oblatia.sdk.appcompat.FragmentPluginProvider;

import java.util.Collections;
import java.util.List;

/**
 * The app's fragment base: an AppFragment with no extra plugins.
 */
public abstract class BaseFragment extends AppFragment {

    @Override
    public List<FragmentPluginProvider> getFragmentPackages() {
        return Collections.emptyList();
    }
}
