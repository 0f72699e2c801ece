/*
 * Keeps a process-wide list of attached dialogs, keyed by the string form of each dialog's
 * hashCode, so callers can ask whether any dialog is showing.
 */
package com.oblatia.framework.ui.base;

import java.util.ArrayList;
import java.util.List;

public class DialogTracker {
    private static DialogTracker instance;
    private List<String> dialogKeys = new ArrayList<>();

    public synchronized static DialogTracker getInstance() {
        if (null == instance) {
            instance = new DialogTracker();
        }
        return instance;
    }

    public void register(BaseDialog dialog) {
        String key = dialog.hashCode() + "";
        // Registering the same dialog twice adds no second key; dialogs with equal hash codes
        // share one key.
        if (!dialogKeys.contains(key)) {
            dialogKeys.add(key);
        }
    }

    public boolean hasDialogs() {
        return !dialogKeys.isEmpty();
    }

    public void unregister(BaseDialog dialog) {
        dialogKeys.remove(dialog.hashCode() + "");
    }
}
