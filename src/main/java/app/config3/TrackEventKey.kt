/*
 * Value key for a tracking event: two keys are equal exactly when both group and id match and both
 * objects are of this exact class, with a hash built from the same two fields.
 */
package app.config3

class TrackEventKey(val eventGroup: String, val eventId: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != TrackEventKey::class.java) return false

        other as TrackEventKey

        if (eventGroup != other.eventGroup) return false
        if (eventId != other.eventId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = eventGroup.hashCode()
        result = 31 * result + eventId.hashCode()
        return result
    }

    override fun toString(): String {
        return "TrackEvent(eventGroup=$eventGroup, eventId=$eventId)"
    }
}
