package com.oblatia.framework.ui.protocol;

import android.app.Activity;

import com.oblatia.framework.ui.producer.Producer;

import org.json.JSONObject;

/**
 * What the framework asks of the React Native module: open a page, fetch a bundle ahead, set up
 * its skin, name the module a screen shows, tint a colour and send an event to the pages.
 */
public interface RnProtocol {
    void jumpRn(String url, JSONObject params);

    void prefetch(String bundleName, Producer.ProducerListener producerListener);

    void skinInit();

    String getRnModuleName(Activity activity);

    int getSkinColor(int color);

    void sendEvent(String moduleName, String eventName, JSONObject params);
}
