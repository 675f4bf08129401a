package app.event3

import app.common.EventReporter
import org.json.JSONObject

/**
 * The read-aloud SDK's event reports, handed to the app's event reporter: an [EventItem], or an
 * event name with a key, a value (a time or a count), extra fields and the sample rate.
 */
class ReportManager private constructor() {

    /** Nothing to prepare: events go straight to the app's reporter. */
    fun initialize() {
    }

    fun report(item: EventItem) {
        val data = JSONObject()
        data.put("success", item.success)
        data.put("entityId", item.entityId)
        data.put("voiceId", item.voiceId)
        data.put("bid", item.bid)
        data.put("chapterId", item.chapterId)
        data.put("errorCode", item.errorCode)
        data.put("errorSubCode", item.errorSubCode)
        data.put("extInfo", item.extInfo)
        data.put("label", item.label)
        EventReporter.reportEvent(item.eventName, data, item.sampleRate)
    }

    /**
     * One event: [realtimeFlag] marks a report about real-time synthesis, [type] is the sample rate
     * in percent.
     */
    fun report(eventSign: String, key: String, value: Long, other: JSONObject,
               realtimeFlag: Boolean = false, type: Int = 100) {
        val data = JSONObject(other.toString())
        data.put("key", key)
        data.put("value", value)
        data.put("realtime", realtimeFlag)
        EventReporter.reportEvent(eventSign, data, type)
    }

    companion object {
        private val INSTANCE = ReportManager()

        @JvmStatic
        fun getInstance(): ReportManager = INSTANCE
    }
}
