/*
 * Declares three operations, each taking an Android Context: one starts a flow from BuyParams
 * reporting to a BuyCallback, two show or hide a pay dialog reporting to a RightsCallback.
 */
package com.oblatia.framework.ui.subscribe;

import android.content.Context;

import com.oblatia.framework.ui.subscribe.callback.BuyCallback;
import com.oblatia.framework.ui.subscribe.callback.RightsCallback;
import com.oblatia.framework.ui.subscribe.model.BuyParams;

public interface SubscribeLauncher {

    void launch(Context context, BuyParams buyParams, BuyCallback buyCallback);

    void showPayDialog(Context context, RightsCallback rightsCallback);

    void hidePayDialog(Context context, RightsCallback rightsCallback);


}
