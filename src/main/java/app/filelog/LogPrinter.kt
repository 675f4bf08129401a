package app.filelog

/**
 * Where [Logger2] prints: the SDK's host gives its own log here.
 */
typealias LogPrinter = app.common.Logger2
