/*
 * Holds an album exposure record whose toString builds a JSON object string by hand.
 */
package app.xmly

/**
 * 专辑曝光记录结构体定义
0 {
1 "album_id":"string", 专辑id
2 "exposure_at":long, 曝光时间
3 "exposure_secs":float, 曝光停留时长，单位秒
4 "position":int 曝光位置
5 }
 */
data class AlbumExposureRecord(
    val albumId: String,
    val exposureAt: Long,
    val exposureSecs: Double,
    val position: Int
) {
    override fun toString(): String {
        // Only album_id is quoted; the numbers are written as they are, so an exposureSecs of 2.5
        // gives "exposure_secs":2.5.
        return "{\"album_id\":\"" + albumId +
                "\",\"exposure_at\":" + exposureAt +
                ",\"exposure_secs\":" + exposureSecs +
                ",\"position\":" + position +
                "}"
    }
}
