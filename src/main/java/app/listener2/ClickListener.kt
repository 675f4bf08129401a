/*
 * A single no-argument callback invoked when a click happens.
 */
package app.listener2

interface ClickListener {
    fun onClick()
}
