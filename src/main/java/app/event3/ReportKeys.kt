package app.event3

import org.json.JSONObject

/**
 * Names of the read-aloud SDK's events and of the fields they carry.
 */
object ReportKeys {
    // engines
    const val SG_OFFLINE = "sg_offline"
    const val SG_ONLINE = "sg_online"
    const val ONLINE = "online_"
    const val OFFLINE = "offline_"

    // synthesis of one segment
    const val FIRST_PACKAGE = "first_package"
    const val PING = "ping"
    const val COMPLETED = "completed"
    const val LOW_EFFICIENCY = "low_efficiency"
    const val eventPrefix = "tts"
    const val synthesizeEvent = "synthesize"
    const val signConfigMissing = "tts_sign_config_missing"
    const val clientNetErrorType = "client_net_error"
    const val serverErrorType = "server_error"

    // playing
    const val FIRST_FRAME_EVENT = "tts_first_frame"
    const val TOTAL_TIME_SUFFIX = "total_time"
    const val NEXT_SEGMENT_SUFFIX = "_next_segment"
    const val TIMEOUT_KEY = "_timeout_"
    const val TIMEOUT_ENGINE_KEY = "_engine_timeout_"
    const val SUCCESS_SUFFIX = "success"
    const val FAILURE_SUFFIX = "failure"
    const val PLAY_VOICE = "ttssdk_play_voice"
    const val VOICE_DOWNGRADE = "ttssdk_voice_downgrade"

    // error codes of the reports
    const val CLIENT_NET_ERROR_CODE = 1
    const val SERVER_ERROR_CODE = 2
    const val OTHER_ERROR_CODE = 3

    // resources
    const val KEY_SDK_SO = "sdk_so"
    const val KEY_FONT_LIBRARY = "font_library"
    const val KEY_OFFLINE_VOICE = "offline_voice"
    const val KEY_MD5 = "md5"
    const val KEY_SUB_CODE = "sub_code"

    // fields
    const val BID_KEY = "bid"
    const val CHAPTER_ID_KEY = "cid"
    private const val VOICE_ID_KEY = "voiceId"
    private const val VOICE_NAME_KEY = "voiceName"

    /** The voice an event concerns: its id and its name (or identifier). */
    @JvmStatic
    fun putVoiceInfo(json: JSONObject, voiceId: Any?, voiceName: Any?) {
        json.put(VOICE_ID_KEY, voiceId ?: "")
        json.put(VOICE_NAME_KEY, voiceName ?: "")
    }

}
