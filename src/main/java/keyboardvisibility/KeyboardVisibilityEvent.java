/*
 * A final class that cannot be instantiated and declares no members.
 */
package keyboardvisibility;

public final class KeyboardVisibilityEvent {

    private KeyboardVisibilityEvent() {
    }
}
