package com.oblatia.framework.fragment;

import org.jetbrains.annotations.NotNull;

/**
 * Fragment lifecycle callbacks, declared in the order the stages occur. Each receives a non-null
 * host.
 */
public interface LifecycleListener {

    void onAttach(@NotNull FragmentHost host);

    void onCreate(@NotNull FragmentHost host);

    void onActivityCreated(@NotNull FragmentHost host);

    void onStart(@NotNull FragmentHost host);

    void onResume(@NotNull FragmentHost host);

    void onPause(@NotNull FragmentHost host);

    void onStop(@NotNull FragmentHost host);

    void onDestroy(@NotNull FragmentHost host);
}
