/*
 * Declares the step that starts a React application in a given ReactView using a ReactConfig's
 * settings.
 */
package com.quavolix.android.react.starter;

import com.quavolix.android.react.config.ReactConfig;
import com.quavolix.android.react.view.ReactView;

public interface ReactAppStarter {
    void startReactApplication(
            ReactView reactView,
            ReactConfig config);
}
