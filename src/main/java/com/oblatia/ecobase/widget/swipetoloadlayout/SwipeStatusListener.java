package com.oblatia.ecobase.widget.swipetoloadlayout;

/**
 * The stages a refresh header or load-more footer of SwipeToLoadLayout goes through: prepare,
 * move (offset in px, whether the finger is down, whether release would trigger), release,
 * complete, reset.
 */
public interface SwipeStatusListener {
    void onPrepare();

    /** Moves reach a header that names them onSwipe there. */
    default void onMove(int yScrolled, boolean isDragging, boolean triggerRefresh) {
        onSwipe(yScrolled, isDragging, triggerRefresh);
    }

    default void onSwipe(int yScrolled, boolean isDragging, boolean triggerRefresh) {
    }

    void onRelease();

    void onComplete();

    void onReset();
}
