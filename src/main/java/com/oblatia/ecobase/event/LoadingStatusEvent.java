package com.oblatia.ecobase.event;

/** Asks the shop web page to show (true) or hide its loading view. */
public class LoadingStatusEvent {
    private final boolean loading;

    public LoadingStatusEvent(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }
}
