package com.oblatia.framework.ui.subscribe.listener;

import com.oblatia.framework.ui.subscribe.model.RightsChangeEvent;

/**
 * Told each time the user's rights were fetched again.
 */
public interface RightsChangeListener {
    void onRightsChange(RightsChangeEvent event);
}
