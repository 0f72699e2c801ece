package com.oblatia.framework.fragment;

import org.jetbrains.annotations.NotNull;

/**
 * Fragment (segment) lifecycle callbacks, declared in the order the stages occur; a listener
 * overrides the ones it needs. Each receives a non-null host.
 */
public interface LifecycleListener {

    default void onAttach(@NotNull FragmentHost host) {
    }

    default void onCreate(@NotNull FragmentHost host) {
    }

    default void onActivityCreated(@NotNull FragmentHost host) {
    }

    default void onCreateView(@NotNull FragmentHost host) {
    }

    default void onStart(@NotNull FragmentHost host) {
    }

    default void onResume(@NotNull FragmentHost host) {
    }

    default void onPause(@NotNull FragmentHost host) {
    }

    default void onStop(@NotNull FragmentHost host) {
    }

    default void onDestroyView(@NotNull FragmentHost host) {
    }

    default void onDestroy(@NotNull FragmentHost host) {
    }

    default void onSegmentPrepared(@NotNull FragmentHost host) {
    }

    default void onSegmentLoaded(@NotNull FragmentHost host) {
    }

    default void onSegmentShown(@NotNull FragmentHost host) {
    }

    default void onSegmentAdded(@NotNull FragmentHost host) {
    }

    default void onSegmentStarted(@NotNull FragmentHost host) {
    }

    default void onSegmentPaused(@NotNull FragmentHost host) {
    }

    default void onSegmentResumed(@NotNull FragmentHost host) {
        onSegmentResume(host);
    }

    /** onSegmentResumed under the name some listeners override. */
    default void onSegmentResume(@NotNull FragmentHost host) {
    }

    default void onSegmentRemoved(@NotNull FragmentHost host) {
    }
}
