/*
 * Gathers plugins from each provider once, in the constructor, and forwards every lifecycle call
 * to all of them in list order: providers in the order given, and each provider's plugins in the
 * order it returned them. View creation is not passed to plugins. It goes to the view handler when
 * one was given, and otherwise back to the host's dispatchCreateView. The root view is only stored
 * and returned here.
 */
package com.oblatia.sdk.appcompat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugin host of an AppFragment: makes the plugins from the providers and passes each
 * lifecycle step to them in order; the view handler, when given, creates the view.
 */
public class FragmentPluginHost {
    private final Fragment fragment;
    private final FragmentHost host;
    private final FragmentViewHandler viewHandler;
    /**
     * Filled only in the constructor and never changed afterwards, so the same plugins hear every
     * step.
     */
    private final List<FragmentPlugin> plugins = new ArrayList<>();
    /**
     * Stays null until setRootView is called; nothing here sets it.
     */
    private View rootView;

    public FragmentPluginHost(Fragment fragment, FragmentHost host, FragmentLifecycleHost lifecycleHost,
                              List<FragmentPluginProvider> providers, FragmentViewHandler viewHandler) {
        this.fragment = fragment;
        this.host = host;
        this.viewHandler = viewHandler;
        // A null provider list, or a provider returning null, adds nothing. Providers returning
        // [A, B] and [C] give A, B, C, and each hook then runs in that order.
        if (providers != null) {
            for (FragmentPluginProvider provider : providers) {
                List<FragmentPlugin> list = provider.createPlugins(fragment, host);
                if (list != null) {
                    plugins.addAll(list);
                }
            }
        }
    }

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no handler, view creation goes back to the fragment through its host.
        if (viewHandler == null) {
            return host.dispatchCreateView(inflater, container, savedInstanceState);
        }
        // The handler is given the fragment and its host as well as the usual view-creation
        // arguments.
        return viewHandler.onCreateView(fragment, host, inflater, container, savedInstanceState);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        // A plugin that throws ends the loop, so the plugins after it miss that step.
        for (FragmentPlugin plugin : plugins) {
            plugin.onActivityCreated(savedInstanceState);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (FragmentPlugin plugin : plugins) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onAttach(Context context) {
        for (FragmentPlugin plugin : plugins) {
            plugin.onAttach(context);
        }
    }

    public void onAttachFragment(Fragment childFragment) {
        for (FragmentPlugin plugin : plugins) {
            plugin.onAttachFragment(childFragment);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        for (FragmentPlugin plugin : plugins) {
            plugin.onCreate(savedInstanceState);
        }
    }

    /**
     * Teardown runs in the same forward order as setup, not reversed: the first plugin created is
     * also the first destroyed.
     */
    public void onDestroy() {
        for (FragmentPlugin plugin : plugins) {
            plugin.onDestroy();
        }
    }

    public void onDestroyView() {
        for (FragmentPlugin plugin : plugins) {
            plugin.onDestroyView();
        }
    }

    public void onDetach() {
        for (FragmentPlugin plugin : plugins) {
            plugin.onDetach();
        }
    }

    public void onHiddenChanged(boolean hidden) {
        for (FragmentPlugin plugin : plugins) {
            plugin.onHiddenChanged(hidden);
        }
    }

    public void onPause() {
        for (FragmentPlugin plugin : plugins) {
            plugin.onPause();
        }
    }

    public void onResume() {
        for (FragmentPlugin plugin : plugins) {
            plugin.onResume();
        }
    }

    public void onStart() {
        for (FragmentPlugin plugin : plugins) {
            plugin.onStart();
        }
    }

    public void onStop() {
        for (FragmentPlugin plugin : plugins) {
            plugin.onStop();
        }
    }

    /**
     * Plugins get the view passed in here, which this class does not compare with the stored root
     * view.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        for (FragmentPlugin plugin : plugins) {
            plugin.onViewCreated(view, savedInstanceState);
        }
    }
}
