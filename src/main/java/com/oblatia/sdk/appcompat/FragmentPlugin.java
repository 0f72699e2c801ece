/*
 * Base class for fragment plugins. Every lifecycle hook is an empty method, so a subclass
 * overrides only the steps it needs. The fragment and its host are fixed at construction and reach
 * subclasses through final getters. FragmentPluginHost calls these hooks for each step.
 */
package com.oblatia.sdk.appcompat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A piece of fragment behaviour: it hears each lifecycle step of its fragment.
 */
public class FragmentPlugin {
    /**
     * Fixed for the plugin's life, so a plugin serves one fragment.
     */
    private final Fragment fragment;
    private final FragmentHost host;

    public FragmentPlugin(Fragment fragment, FragmentHost host) {
        this.fragment = fragment;
        this.host = host;
    }

    protected final Fragment getFragment() {
        return fragment;
    }

    /**
     * Gives subclasses the owning fragment's setRootView and dispatchCreateView.
     */
    protected final FragmentHost getHost() {
        return host;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onAttach(Context context) {
    }

    public void onAttachFragment(Fragment childFragment) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    public void onDestroyView() {
    }

    public void onDetach() {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }
}
