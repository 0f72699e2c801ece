/*
 * A support Fragment base that hands every lifecycle callback to a FragmentPluginHost after the
 * platform step, and lets that host produce the content view. Each onX override calls super, then
 * a public dispatchX method, which forwards to the delegate. A subclass can therefore re-route a
 * single callback by overriding its dispatch method. View creation is the exception: onCreateView
 * asks the delegate for the view, records it as the root view and returns it, while
 * dispatchCreateView exposes Fragment's default view creation.
 */
package com.oblatia.sdk.appcompat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class AppFragment extends Fragment implements FragmentHost, FragmentLifecycleHost {
    /**
     * Initialised during construction, so getFragmentPackages and getFragmentViewPackage run
     * before subclass fields are assigned. Overrides must not rely on subclass instance state. The
     * fragment fills all three host roles itself.
     */
    private final FragmentPluginHost delegate = new FragmentPluginHost(
            this,
            this,
            this,
            getFragmentPackages(),
            getFragmentViewPackage());

    protected FragmentPluginHost getDelegate() {
        return delegate;
    }

    /**
     * Null unless a subclass supplies a handler. The value is read only once, when the delegate is
     * built.
     */
    public FragmentViewHandler getFragmentViewPackage() {
        return null;
    }

    // 用于设置视图
    @Override
    public void setRootView(View rootView) {
        delegate.setRootView(rootView);
    }

    public abstract List<FragmentPluginProvider> getFragmentPackages();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dispatchActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        dispatchAttach(context);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        dispatchAttachFragment(childFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatchCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The delegate decides which view to use. setRootView stores that view in the delegate
        // before it is returned, so the delegate already holds the root when onViewCreated
        // arrives.
        View contentView = delegate.onCreateView(inflater, container, savedInstanceState);
        setRootView(contentView);
        return contentView;
    }

    @Override
    public void onDestroy() {
        // Platform teardown runs before the delegate hears of it, the same order as every other
        // callback here. AppActivity uses the reverse order for onDestroy.
        super.onDestroy();
        dispatchDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dispatchDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        dispatchDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        dispatchStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        dispatchStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dispatchViewCreated(view, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchHiddenChanged(hidden);
    }

    /**
     * Dispatch methods sit between each callback and the delegate. Overriding one changes delivery
     * for that callback only, and leaving out the delegate call drops it for every plugin.
     */
    @Override
    public void dispatchActivityCreated(Bundle savedInstanceState) {
        delegate.onActivityCreated(savedInstanceState);
    }

    @Override
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void dispatchAttach(Context context) {
        delegate.onAttach(context);
    }

    @Override
    public void dispatchAttachFragment(Fragment childFragment) {
        delegate.onAttachFragment(childFragment);
    }

    @Override
    public void dispatchCreate(Bundle savedInstanceState) {
        delegate.onCreate(savedInstanceState);
    }

    @Override
    public View dispatchCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bypasses the delegate and returns Fragment's own default view, which is null in the
        // support base Fragment. The delegate can call it without recursing back into
        // onCreateView.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void dispatchDestroy() {
        delegate.onDestroy();
    }

    @Override
    public void dispatchDestroyView() {
        delegate.onDestroyView();
    }

    @Override
    public void dispatchDetach() {
        delegate.onDetach();
    }

    @Override
    public void dispatchHiddenChanged(boolean hidden) {
        delegate.onHiddenChanged(hidden);
    }

    @Override
    public void dispatchPause() {
        delegate.onPause();
    }

    @Override
    public void dispatchResume() {
        delegate.onResume();
    }

    @Override
    public void dispatchStart() {
        delegate.onStart();
    }

    @Override
    public void dispatchStop() {
        delegate.onStop();
    }

    @Override
    public void dispatchViewCreated(View view, Bundle savedInstanceState) {
        delegate.onViewCreated(view, savedInstanceState);
    }

}
