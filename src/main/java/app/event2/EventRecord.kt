/*
 * Read-only shape of a stored event: an id, a sequence id, a time, and upload and create counts.
 */
package app.event2

interface EventRecord {
    val _id: Long
    val sequenceId : String
    val eventTime : Long
    val uploadNum: Long
    val createNum: Long
}
