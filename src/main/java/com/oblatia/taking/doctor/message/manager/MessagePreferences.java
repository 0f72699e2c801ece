/*
 * Keeps a lazily created singleton over a PreferenceStore named "message_preferences". It holds
 * two values under fixed keys: the client-info string and the notification-enable flag. Reads and
 * writes go straight through to the store, with no caching here.
 */
package com.oblatia.taking.doctor.message.manager;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.preferences.PreferenceStore;

/**
 * What the message module keeps between runs: the push client info last registered with the
 * server and the notification switch sent with it.
 */
public class MessagePreferences {
    private static final String NAME = "message_preferences";
    private static final String KEY_CLIENT_INFO = "client_info";
    private static final String KEY_NOTIFICATION_ENABLE = "notification_enable";
    /**
     * volatile for the double-checked creation in getInstance.
     */
    private static volatile MessagePreferences instance;
    private final PreferenceStore store;

    private MessagePreferences() {
        store = new PreferenceStore(AppContextHolder.getContext(), NAME);
    }

    public static MessagePreferences getInstance() {
        if (instance == null) {
            synchronized (MessagePreferences.class) {
                if (instance == null) {
                    instance = new MessagePreferences();
                }
            }
        }
        return instance;
    }

    public String getClientInfo() {
        // Returns "" when no client info has been saved yet.
        return store.getString(KEY_CLIENT_INFO, "");
    }

    public void saveClientInfo(String clientInfo) {
        store.putString(KEY_CLIENT_INFO, clientInfo);
    }

    public void saveNotificationEnable(boolean enable) {
        // Stored under its own key; saveClientInfo does not touch it.
        store.putBoolean(KEY_NOTIFICATION_ENABLE, enable);
    }
}
