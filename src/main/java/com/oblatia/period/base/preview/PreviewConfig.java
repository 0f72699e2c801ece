package com.oblatia.period.base.preview;

/**
 * Switches of the image preview: the new style (no window transition, drag to close and shrink
 * back to the source), dragging, and the enter transition. No setting of this app turns them off.
 */
public class PreviewConfig {
    private static final PreviewConfig INSTANCE = new PreviewConfig();
    private final boolean newStyle = true;
    private final boolean dragEnabled = true;
    private final boolean transitionEnabled = true;

    public static PreviewConfig getInstance() {
        return INSTANCE;
    }

    public boolean isNewStyle() {
        return newStyle;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public boolean isTransitionEnabled() {
        return transitionEnabled;
    }
}
