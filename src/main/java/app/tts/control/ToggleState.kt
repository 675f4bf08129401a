package app.tts.control

/**
 * Starts disabled. The field is not volatile, so writes from another thread carry no visibility
 * guarantee.
 */
internal class ToggleState {
    var enabled = false
}
