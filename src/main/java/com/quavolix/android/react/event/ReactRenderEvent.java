package com.quavolix.android.react.event;

/**
 * What became of rendering a React Native view: type TYPE_ERROR when the view's JS failed, with
 * the hash code of the view.
 */
public class ReactRenderEvent {
    public static final int TYPE_ERROR = 1;

    public final int type;
    public final int viewHash;

    public ReactRenderEvent(int type, int viewHash) {
        this.type = type;
        this.viewHash = viewHash;
    }
}
