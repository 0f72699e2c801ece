/*
 * Receives a slider's start value, end value and toggle changes.
 */
package app.slider

interface SliderCallback {
    fun onStartChanged(value: Float)
    fun onEndChanged(value: Float)
    fun onToggled(value: Boolean)
}
