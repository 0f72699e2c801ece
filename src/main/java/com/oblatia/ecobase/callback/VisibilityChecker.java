package com.oblatia.ecobase.callback;

/** Whether the page is visible to the user now. */
public interface VisibilityChecker {
    boolean isPageVisible();
}
