/*
 * Immutable value recording whether a resource is downloaded, with its needed and total download
 * lengths.
 */
package app.download

data class BasicResourceState(
    val downloaded: Boolean,
    val needDownloadLen: Long,
    val totalDownloadLen: Long
)
