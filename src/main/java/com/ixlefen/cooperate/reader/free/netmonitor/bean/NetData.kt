/*
 * Carries one network request's log record and renders it as a JSON string for logging. Instances
 * come only from NetDataBuilder, whose with* methods fill the fields through their private setters
 * and return the builder for chaining. mSource, mUId, mCurVersion and mChannelId have no builder
 * method and are set directly on the built object. toJsonString builds the JSON once on its first
 * call and caches it, so every field must be set before that first call.
 */
package com.ixlefen.cooperate.reader.free.netmonitor.bean

import com.tencent.mars.xlog.Log
import org.json.JSONException
import org.json.JSONObject

/**
 * description： 网络请求日志construct
 */
class NetData private constructor() {
    /**
     * Cached result of generateJsonObject. It is null until the first toJsonString call and is
     * reused as is after that.
     */
    private var jsonObject: JSONObject? = null
    var mCode: Int = 0
        private set
    var mCurTime: Long = 0
        private set
    var mCustomCode: Int = 0
        private set
    var mElapse: Long = 0
        private set
    var mHttpStatus: Int = 0
        private set
    var mId: Long = 0
        private set
    var mResultSize: Long = 0
        private set
    var mMsg: String = ""
        private set
    var mHost: String = ""
        private set
    var mConnectionUrl: String = ""
        private set
    var mQueryStr: String = ""
        private set
    var mQIMEI: String = ""
        private set
    var mOperatorName: String = ""
        private set
    var mNetWorkState: String = ""
        private set
    var mDnsTime: String = ""
        private set

    var mSslTime: String = ""
        private set
    var mTcpTime: String = ""
        private set
    /**
     * Unlike the fields above, these four are publicly writable and the builder does not touch
     * them. They must be assigned before toJsonString to appear in its output.
     */
    var mSource: String = ""
    var mUId: String = ""
    var mCurVersion: String = ""
    var mChannelId: String = ""

    companion object {
        /**
         * Written as the "tag" value of every JSON record.
         */
        const val TAG: String = "net"
    }

    class  NetDataBuilder {
        /**
         * The single instance that every with* call mutates. build hands out this same object, so
         * calling with* after build still changes it.
         */
        val netData:NetData = NetData()
        fun withCode(value:Int):NetDataBuilder{
            netData.mCode = value
            return this
        }
        fun withCurTime(value: Long):NetDataBuilder{
            netData.mCurTime = value
            return this
        }

        fun withCustomCode(value: Int):NetDataBuilder{
            netData.mCustomCode = value
            return this
        }

        fun withDnsTime(value: String):NetDataBuilder {
            netData.mDnsTime = value
            return this
        }

        fun withElapse(value: Long):NetDataBuilder {
            netData.mElapse = value
            return this
        }

        fun withHost(value: String):NetDataBuilder {
            netData.mHost = value
            return this
        }

        fun withHttpStatus(value: Int):NetDataBuilder {
            netData.mHttpStatus = value
            return this
        }

        fun withMsg(value: String):NetDataBuilder {
            netData.mMsg = value
            return this
        }

        fun withNetWorkState(value: String):NetDataBuilder {
            netData.mNetWorkState = value
            return this
        }

        fun withOperatorName(value: String):NetDataBuilder {
            netData.mOperatorName = value
            return this
        }

        fun withQIMEI(value: String):NetDataBuilder {
            netData.mQIMEI = value
            return this
        }

        fun withQueryStr(value: String):NetDataBuilder {
            netData.mQueryStr = value
            return this
        }

        fun withId(value: Long):NetDataBuilder {
            netData.mId = value
            return this
        }

        fun withResultSize(value: Long):NetDataBuilder {
            netData.mResultSize = value
            return this
        }

        fun withSslTime(value: String):NetDataBuilder {
            netData.mSslTime = value
            return this
        }

        fun withTcpTime(value: String):NetDataBuilder {
            netData.mTcpTime = value
            return this
        }

        fun withConnectionUrl(value: String):NetDataBuilder {
            netData.mConnectionUrl = value
            return this
        }

        /**
         * Returns the object without copying or validation. Unset fields keep their defaults of 0
         * or an empty string.
         */
        fun build(): NetData {
            return netData
        }

    }

    /**
     * Maps each field to a fixed JSON key, including renames such as mId to requestID, mQIMEI to
     * deviceId and mOperatorName to sim. jsonObject is assigned before the puts, so if a put
     * throws, the exception is logged and the object stays cached with only the keys added so far.
     */
    private fun generateJsonObject() {
        jsonObject = JSONObject()
        try {
            jsonObject!!.put("tag", TAG)
            jsonObject!!.put("source", mSource)
            jsonObject!!.put("requestID", mId)
            jsonObject!!.put("httpStatus", mHttpStatus)
            jsonObject!!.put("code", mCode)
            jsonObject!!.put("customCode", mCustomCode)
            jsonObject!!.put("url", mConnectionUrl)
            jsonObject!!.put("queryStr", mQueryStr)
            jsonObject!!.put("host", mHost)
            jsonObject!!.put("msg", mMsg)
            jsonObject!!.put("size", mResultSize)
            jsonObject!!.put("elapse", mElapse)
            jsonObject!!.put("curTime", mCurTime)
            jsonObject!!.put("uid", mUId)
            jsonObject!!.put("channel", mChannelId)
            jsonObject!!.put("version", mCurVersion)
            jsonObject!!.put("deviceId", mQIMEI)
            jsonObject!!.put("netState", mNetWorkState)
            jsonObject!!.put("sim", mOperatorName)

            jsonObject!!.put("dnsTime", mDnsTime)
            jsonObject!!.put("sslTime", mSslTime)
            jsonObject!!.put("tcpTime", mTcpTime)
        } catch (e: JSONException) {
            Log.printErrStackTrace(e, null, null)
        }

    }

    /**
     * Builds the JSON only on the first call. For example, setting mSource after a first call
     * leaves the returned string unchanged, because the cached jsonObject is not rebuilt.
     */
    fun toJsonString(): String {
        if (jsonObject == null) {
            generateJsonObject()
        }
        return jsonObject.toString()
    }


}
