package com.quavolix.android.react.holder;

import com.facebook.react.ReactInstanceManager;
import com.quavolix.android.react.view.ReactView;

import java.util.List;

/**
 * A page holding React Native views and the instances that run them, whose lifecycle it hands on.
 */
public interface ReactViewHolder {
    List<ReactInstanceManager> getReactInstanceManagers();

    List<ReactView> getReactViews();

    boolean hasInstance();
}
