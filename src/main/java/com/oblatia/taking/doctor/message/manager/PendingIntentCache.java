package com.oblatia.taking.doctor.message.manager;

import android.content.Intent;

import com.oblatia.framework.context.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens a clicked push opens while the app is not in front: they wait here until MainActivity
 * has opened the home page, then start in the order they came.
 */
public class PendingIntentCache {
    private static final PendingIntentCache INSTANCE = new PendingIntentCache();
    private final List<Intent> intents = new ArrayList<>();

    public static PendingIntentCache getInstance() {
        return INSTANCE;
    }

    public synchronized void pushIntent(Intent intent) {
        if (intent != null) {
            intents.add(intent);
        }
    }

    public void launchPendingIntent() {
        List<Intent> pending;
        synchronized (this) {
            pending = new ArrayList<>(intents);
            intents.clear();
        }
        for (Intent intent : pending) {
            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContextHolder.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
