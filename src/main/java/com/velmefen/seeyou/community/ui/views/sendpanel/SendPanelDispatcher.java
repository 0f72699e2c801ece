/*
 * Static hooks that SendPanelListenerAdapter calls to route size-change and close events for a
 * listener.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

/**
 * 监听器调度
 */
public final class SendPanelDispatcher {
    public static void dispatchSizeChanged(SendPanelListener listener, int w, int h) {

    }
    public static void dispatchOpen(SendPanelListener listener) {

    }
    public static void dispatchClose(SendPanelListener listener) {

    }
}
