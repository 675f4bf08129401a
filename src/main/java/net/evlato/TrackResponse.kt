/*
 * Holds the result of a tracking request. isSuccess is true only for code 200, so any other code,
 * such as 204, counts as failed. equals and hashCode are overridden because body is a ByteArray,
 * which data-class methods would compare by reference. Here bodies are compared and hashed by
 * content.
 */
package net.evlato

data class TrackResponse(val code: Int,//code码 200表示成功
                         val message: String,
                         val header: Map<String, String>,//请求响应头map
                         val body: ByteArray,//响应的数据body
                         val contentLength: Long,
                         val configs: Map<String, Any>) {

    val isSuccess: Boolean
        get() = code == 200

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TrackResponse

        if (code != other.code) return false
        if (message != other.message) return false
        if (header != other.header) return false
        if (!body.contentEquals(other.body)) return false
        if (contentLength != other.contentLength) return false
        if (configs != other.configs) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same six fields that equals compares, using the 31 multiplier, so equal
        // objects get equal hashes.
        var result = code
        result = 31 * result + message.hashCode()
        result = 31 * result + header.hashCode()
        result = 31 * result + body.contentHashCode()
        result = 31 * result + contentLength.hashCode()
        result = 31 * result + configs.hashCode()
        return result
    }
}
