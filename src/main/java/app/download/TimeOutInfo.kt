/*
 * Immutable value, visible only inside this module, that pairs a timeout with starting-play and
 * custom-server flags.
 */
package app.download

internal data class TimeOutInfo(val timeOut: Long,
                                 val isStartingPlayState: Boolean,
                                 val userCustomServer: Boolean)
