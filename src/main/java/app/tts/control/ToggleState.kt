/*
 * A mutable holder for one on/off flag, which starts off.
 */
package app.tts.control

class ToggleState {
    var enabled = false
}
