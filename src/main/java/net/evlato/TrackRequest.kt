/*
 * Describes one tracking request and builds it with a chained Builder, where each setter returns
 * the same builder. build(url) passes the builder's own maps, not copies. So adding headers or
 * params after build also changes what the built request sees.
 */
package net.evlato

data class TrackRequest(val url: String,//请求url
                       val header: Map<String, String>, //请求head头map
                       val params: Map<String, String>, //请求参数map
                       val configs: Map<String, Any>,
                       val body: ByteArray?,
                       val requestMethod: String,//请求方式GET、POST
                       val sign: String?) { //sign参数

    companion object

    class Builder {

        private val headers = mutableMapOf<String, String>()

        private val params = mutableMapOf<String, String>()
        private val configs = mutableMapOf<String, Any>()
        private var body: ByteArray? = null
        /**
         * No builder method changes this, so every request built here carries POST.
         */
        private var requestMethod: String = "POST"
        private var sign: String? = null

        fun addHeader(key: String, value: String) = apply {
            headers[key] = value
        }

        /**
         * putAll merges into the existing map, so for a repeated key the value from the later call
         * wins.
         */
        fun addParams(params: Map<String, String>) = apply {
            this.params.putAll(params)
        }

        fun setBody(value: ByteArray) = apply {
            this.body = value
        }

        fun build(url: String): TrackRequest {
            return TrackRequest(
                    url,
                    headers,
                    params,
                    configs,
                    body,
                    requestMethod,
                    sign
            )
        }

        /**
         * 设置超时时间
         */
        fun setTimeouts(connectTime: Int = 5 * 1000, readTimeout: Int = 5 * 1000, writeTimeOut: Int = 5 * 1000): Builder = apply {
            // A value of zero or less is skipped and its key stays absent. For example,
            // setTimeouts(readTimeout = 0) stores only CONNECT_TIME_OUT and WRITE_TIME_OUT, each
            // 5000.
            if (connectTime > 0) {
                configs["CONNECT_TIME_OUT"] = connectTime
            }
            if (readTimeout > 0) {
                configs["READ_TIME_OUT"] = readTimeout
            }
            if (writeTimeOut > 0) {
                configs["WRITE_TIME_OUT"] = writeTimeOut
            }
        }

        /**
         * A later call replaces the earlier sign, and null remains when this is never called.
         */
        fun setSign(value: String) = apply {
            this.sign = value
        }
    }
}
