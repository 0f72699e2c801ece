package com.oblatia.framework.storage;

import android.content.Context;

import com.oblatia.framework.preferences.PreferenceStore;

/**
 * A named preference file under the name the swipe-back settings use: a PreferenceStore.
 */
public class PreferencesStore extends PreferenceStore {
    public PreferencesStore(Context context, String name, boolean multiProcess) {
        super(context, name, multiProcess);
    }
}
