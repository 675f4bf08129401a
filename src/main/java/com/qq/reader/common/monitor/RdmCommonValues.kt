/*
 * Holds the extra values attached to each analytics event in one lazily created singleton. These
 * are channel data persisted in a preference file, in-memory custom kvs, activity info and refer
 * info. initCommonValues reads the launch intent or url, picks a channel_id and builds a
 * channel_info JSON, then clears the preference file and stores the new values with a timestamp.
 * getStoredChannelValues returns those values only on the same calendar day as the timestamp and
 * clears them otherwise. The reporter reads buildActivityInfo, the kv map and referColumnId for
 * every event, while pages update refer and activity state through the setters.
 */
package com.qq.reader.common.monitor

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.qq.reader.common.utils.DateUtils2
import com.qq.reader.core.utils.PreferenceHelper
import com.tencent.mars.xlog.Log
import java.util.HashMap
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import org.json.JSONObject

/**
 * Only customValues is a concurrent map. The other fields are plain vars, and the last write from
 * any thread wins.
 */
class RdmCommonValues private constructor() {

    /**
     * getKvMap returns this live map, so later setKv calls show up in the next report.
     */
    private val customValues: MutableMap<String, String> = ConcurrentHashMap()

    /** 活动信息：activity_id、push_id、bid */
    private var activityId: String? = null
    private var pushId: String? = null
    private var bid: String? = null

    /** 广告业务 ID */
    private var adId: String? = null

    /** 来源 column id */
    private var referColumnId: String? = null

    /** 来源 pn */
    private var referPn: String? = null

    /** 是否在详情页 */
    private var isDetail = 0

    /**
     * The single instance is created on the first access to this holder.
     */
    private object InstanceHolder {
        private val instance = RdmCommonValues()

        fun getInstance() = instance
    }

    /**
     * All channel values share one preference file, so clearAll removes channel_id, channel_info
     * and timestamp together.
     */
    private object ChannelPrefs : PreferenceHelper() {

        fun putLongValue(key: String?, value: Long) {
            putLong("rdm_channel_values", key, value)
        }

        fun putStringValue(key: String?, value: String?) {
            putString("rdm_channel_values", key, value)
        }

        fun getLongValue(key: String?, defValue: Long): Long {
            return getLong("rdm_channel_values", key, defValue)
        }

        fun getStringValue(key: String?, defValue: String?): String {
            return getString("rdm_channel_values", key, defValue)
        }

        fun clearAll() {
            clear("rdm_channel_values")
        }
    }

    companion object {

        @JvmStatic
        fun getInstance(): RdmCommonValues {
            return InstanceHolder.getInstance()
        }
    }

    /**
     * Keeps malformed push JSON or url errors from escaping. The stored values may already have
     * been cleared by the time an error is thrown.
     */
    fun initCommonValues(intent: Intent?, qurl: String?, channelId: String?) {
        try {
            initChannelValues(intent, qurl, channelId)
        } catch (e: Exception) {
            Log.e("RDMCommonValues", "initRdmCommonValues error")
            e.printStackTrace()
        }
    }

    /**
     * Sources are checked in order: the pushmsg extra, then the intent scheme, then the passed
     * url. Only the first one present is used. Each of these branches clears the stored values
     * first, so values from an older launch never mix with new ones.
     */
    fun initChannelValues(intent: Intent?, theQurl: String?, channelId: String?) {
        val pushMsg = intent?.getStringExtra("pushmsg")
        val scheme = intent?.scheme
        if (!TextUtils.isEmpty(pushMsg)) {
            // Push branch: channel_id is fixed to 1, and channel_info is built from the JSON's
            // qurl with type 1.
            val obj = JSONObject(pushMsg)
            val map = HashMap<String, String>()
            val url = obj.optString("qurl")
            ChannelPrefs.clearAll()
            map["channel_id"] = "1"
            putChannelInfo(map, url, 1)
            saveTimestamp()
            refreshChannelKvs(map)
        } else if (scheme != null && scheme == "uniteoppobook") {
            val data = intent?.data
            // Joins the data path and query and drops the leading character. For example, path /x
            // and query a=1 give x?a=1.
            var url = (data!!.path + "?" + data.query).substring(1)
            val map = HashMap<String, String>()
            ChannelPrefs.clearAll()
            insertChannelId(map, url)
            putChannelInfo(map, url, 1)
            saveTimestamp()
            refreshChannelKvs(map)
        } else if (!TextUtils.isEmpty(theQurl)) {
            val map = HashMap<String, String>()
            ChannelPrefs.clearAll()
            // Url branch: uses the given channelId, or 1 when it is empty, and type 2.
            if (TextUtils.isEmpty(channelId)) {
                map["channel_id"] = "1"
            } else {
                map["channel_id"] = channelId!!
            }
            putChannelInfo(map, theQurl, 2)
            saveTimestamp()
            refreshChannelKvs(map)
        } else {
            // No new source: stored values survive the day they were saved and are cleared once
            // their timestamp falls on an earlier day. A timestamp of 0 means nothing was stored.
            val timestamp = ChannelPrefs.getLongValue("timestamp", 0)
            Log.d("RDMCommonValues", "channel_id = ${ChannelPrefs.getStringValue("channel_id", "")}")
            Log.d("RDMCommonValues", "CHANNEL_INFO = ${ChannelPrefs.getStringValue("channel_info", "")}")
            if (timestamp != 0L && !DateUtils2.isSameDayAsNow(timestamp)) {
                ChannelPrefs.clearAll()
            }
        }
    }

    /**
     * Maps push_id to channel_id. The listed ids map to 1, 2, 3 or 5, ids 42 through 57 map to 6,
     * and any other number is copied unchanged; for example 50 gives 6 and 60 gives 60. A
     * non-numeric id throws in parseInt, is logged, and leaves channel_id unset. A missing push_id
     * leaves the map untouched.
     */
    fun insertChannelId(map: MutableMap<String, String>, url: String) {
        try {
            val pushId = Uri.parse(url).getQueryParameter("push_id")
            if (!TextUtils.isEmpty(pushId)) {
                when {
                    TextUtils.equals(pushId, "2") -> map["channel_id"] = "1"
                    TextUtils.equals(pushId, "25") -> map["channel_id"] = "3"
                    TextUtils.equals(pushId, "41") -> map["channel_id"] = "5"
                    TextUtils.equals(pushId, "13") ||
                            TextUtils.equals(pushId, "14") ||
                            TextUtils.equals(pushId, "15") ||
                            TextUtils.equals(pushId, "16") ||
                            TextUtils.equals(pushId, "17") ||
                            TextUtils.equals(pushId, "18") ||
                            TextUtils.equals(pushId, "27") ||
                            TextUtils.equals(pushId, "28") ||
                            TextUtils.equals(pushId, "29") ||
                            TextUtils.equals(pushId, "30") ||
                            TextUtils.equals(pushId, "31") ||
                            TextUtils.equals(pushId, "32") -> {
                        map["channel_id"] = "2"
                    }
                    else -> {
                        val index = Integer.parseInt(pushId!!)
                        if (index in 42..57) {
                            map["channel_id"] = "6"
                        } else {
                            map["channel_id"] = pushId
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("RDMCommonValues", "insertChannelId error")
            e.printStackTrace()
        }
    }

    /**
     * Leaves channel_info unset when buildChannelInfo returns an empty string.
     */
    fun putChannelInfo(map: MutableMap<String, String>, url: String?, msgType: Int?) {
        val info = buildChannelInfo(url, msgType)
        if (!TextUtils.isEmpty(info)) {
            map["channel_info"] = info
        }
    }

    fun saveTimestamp() {
        val currentTime = System.currentTimeMillis()
        ChannelPrefs.putLongValue("timestamp", currentTime)
    }

    /**
     * Matches strings made only of digits, and also matches the empty string.
     */
    fun isNumeric(str: String?): Boolean {
        val pattern = Pattern.compile("[0-9]*") //正则表达式
        return pattern.matcher(str).matches()
    }

    /**
     * Null or empty values are skipped, so they never overwrite a stored entry.
     */
    fun refreshChannelKvs(maps: Map<String, String>?) {
        if (maps == null) return
        for ((key, value) in maps) {
            if (!TextUtils.isEmpty(value)) {
                Log.d("RDMCommonValues", "refreshChannelKVs key = $key, value = $value")
                ChannelPrefs.putStringValue(key, value)
            }
        }
    }

    fun setActivityInfo(activityId: String?, pushId: String?, bid: String?) {
        this.activityId = activityId
        this.pushId = pushId
        this.bid = bid
    }

    /**
     * Both key and value must be non-empty. Setting an existing key replaces its value.
     */
    fun setKv(key: String?, value: String?) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            Log.d("RDMCommonValues", "setKV key = $key, value = $value")
            customValues[key!!] = value!!
        }
    }

    /**
     * Only non-empty values are written, so the JSON carries just the keys that are present.
     */
    private fun insert(jsonObject: JSONObject, key: String, value: String?) {
        if (!TextUtils.isEmpty(value)) {
            jsonObject.put(key, value)
        }
    }

    /**
     * 构建活动信息
     */
    fun buildActivityInfo(extraMap: Map<String, String?>?): String {
        // Adds each non-empty activity field. When activityId or bid is set and the event map has
        // dtype aid with a numeric did, that did is kept as adId. adId stays between calls, so
        // later events without such a did still carry the last one. With nothing set, the result
        // is {}.
        val jsonObject = JSONObject()
        try {
            if (!TextUtils.isEmpty(activityId)) {
                jsonObject.put("activity_id", activityId)
            }
            if (!TextUtils.isEmpty(pushId)) {
                jsonObject.put("push_id", pushId)
            }
            if (!TextUtils.isEmpty(bid)) {
                jsonObject.put("bid", bid)
            }
            if (extraMap != null && (!TextUtils.isEmpty(activityId) || !TextUtils.isEmpty(bid))) {
                val dType = extraMap["dtype"]
                val dId = extraMap["did"]
                if (!TextUtils.isEmpty(dId) && !TextUtils.isEmpty(dType) && dType == "aid") {
                    if (isNumeric(dId)) {
                        adId = dId
                    }
                }
            }
            if (!TextUtils.isEmpty(adId)) {
                jsonObject.put("adid", adId)
            }
        } catch (e: Exception) {
            Log.printErrStackTrace("RDMCommonValues", e, null, null)
        }
        return jsonObject.toString()
    }

    /**
     * Returns the live concurrent map, not a copy.
     */
    fun getKvMap(): Map<String, String> {
        return customValues
    }

    /**
     * Prefers the did query parameter. Otherwise it takes the second path segment when the first
     * is noah, so /noah/123 gives 123. Every miss, including a null uri, returns an empty string.
     */
    fun extractDid(uri: Uri?): String? {
        if (uri == null) return ""
        var did = uri.getQueryParameter("did")
        if (!TextUtils.isEmpty(did)) {
            return did
        }
        val segments = uri.pathSegments
        if (segments.size < 2) return ""
        val tag = segments[0]
        if (TextUtils.isEmpty(tag) || tag != "noah") {
            return ""
        }
        return segments[1]
    }

    /**
     * Returns an empty string for an empty url or when no key was added. For example,
     * x?push_id=2&bid=9 with msgType 1 gives {"type":"1","push_id":"2","bid":"9"}; activity_id is
     * left out because there is one path segment and no did.
     */
    fun buildChannelInfo(url: String?, msgType: Int?): String {
        if (TextUtils.isEmpty(url)) return ""
        val jsonObject = JSONObject()
        var result = ""
        try {
            val uri = Uri.parse(url)
            if (msgType != null) {
                insert(jsonObject, "type", msgType.toString())
            }
            insert(jsonObject, "push_id", uri.getQueryParameter("push_id"))
            insert(jsonObject, "message_id", uri.getQueryParameter("message_id"))
            insert(jsonObject, "activity_id", extractDid(uri))
            insert(jsonObject, "bid", uri.getQueryParameter("bid"))
            insert(jsonObject, "cid", uri.getQueryParameter("cid"))
        } catch (e: Exception) {
            Log.e("RDMCommonValues", "getChannelInfo error")
            e.printStackTrace()
        }
        if (jsonObject.length() > 0) {
            result = jsonObject.toString()
        }
        return result
    }

    /**
     * Compares days in the default time zone. On an earlier day it clears the file and returns an
     * empty map, and empty stored strings are left out of the result.
     */
    fun getStoredChannelValues(): Map<String, String> {
        val currentTime = System.currentTimeMillis()
        val timestamp = ChannelPrefs.getLongValue("timestamp", 0)
        if (timestamp != 0L && !DateUtils2.isSameDay(currentTime, timestamp, TimeZone.getDefault())) {
            ChannelPrefs.clearAll()
            return HashMap()
        }
        val map = HashMap<String, String>()
        val channelId = ChannelPrefs.getStringValue("channel_id", "")
        if (!TextUtils.isEmpty(channelId)) {
            map["channel_id"] = channelId
        }
        val channelInfo = ChannelPrefs.getStringValue("channel_info", "")
        if (!TextUtils.isEmpty(channelInfo)) {
            map["channel_info"] = channelInfo
        }
        return map
    }

    /**
     * refer_pn falls back to -1 when it is unset, and is_DetailPage is sent as a number.
     */
    fun buildReferInfo(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("refer_pn", referPn ?: "-1")
            jsonObject.put("is_DetailPage", isDetail)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * Empty refer values keep the previous ones, while isDetail is always replaced.
     */
    fun setReferInfo(refer_pn: String?, isDetailPage: Int, refer_column_id: String?) {
        if (!TextUtils.isEmpty(refer_pn)) {
            referPn = refer_pn
        }
        if (!TextUtils.isEmpty(refer_column_id)) {
            referColumnId = refer_column_id
        }
        isDetail = isDetailPage
    }

    fun getReferPn(): String? {
        return referPn
    }

    fun getReferColumnId(): String? {
        return referColumnId
    }

    /**
     * Unlike setReferInfo, this accepts null or empty and overwrites the stored value with it.
     */
    fun setReferPn(refer_pn: String?) {
        referPn = refer_pn
    }

    fun setReferColumnId(refer_column_id: String?) {
        referColumnId = refer_column_id
    }

    fun setDetailPage(isDetailPage: Int) {
        isDetail = isDetailPage
    }
}
