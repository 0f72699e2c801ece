package keyboardvisibility;

/**
 * Callback that receives the new keyboard visibility each time it changes.
 */
public interface KeyboardVisibilityListener {
    /**
     * Called when keyboard visibility is changed
     *
     * @param visible true if keyboard is shown
     */
    void onVisibilityChanged(boolean visible);
}
