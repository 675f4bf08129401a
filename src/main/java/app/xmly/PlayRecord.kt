package app.xmly

/**
 * 播放记录结构体定义
0 {
1 "track_id":long, 声音id
2 "duration":int, 声音总时长
3 "played_secs":int, 声音播放时长（单位：秒）
4 "started_at":long, 开始播放时间
5 "play_type": int 播放类型
6 }
 */
data class PlayRecord(
    val trackId: String,
    var duration: Int,
    var playedSecs: Int,
    var startedAt: Long,
    val playType:Int
) {
    /**
     * trackId is written unquoted as a JSON number, so it must hold digits only, e.g.
     * {"track_id":42,...}.
     */
    override fun toString(): String {
        return "{\"track_id\":$trackId,\"duration\":$duration,\"played_secs\":$playedSecs,\"started_at\":$startedAt,\"play_type\":$playType}"

    }

}
