package com.oblatia.framework.ui.webview;

/**
 * Posted on the default EventBus when a page takes the audio: type 1 asks other players to pause.
 */
public class MediaEvent {
    public final int type;

    public MediaEvent(int type) {
        this.type = type;
    }
}
