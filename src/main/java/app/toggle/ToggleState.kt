/*
 * Holds one mutable enabled flag, initialized from the minimal argument.
 */
package app.toggle

class ToggleState(minimal: Boolean) {
    var enabled: Boolean = minimal
}
