package track.db

import track.entity.TrackEventBean

/**
 * @Description 数据库访问接口
 */
internal interface TrackEventDao {

    /**
     * 更新缓存时/缓存完成的操作
     */
    fun updateEventCacheStatus(
            ids: List<Long>,
            eventCacheStatus: Int,
            dataType: Int,
            clazz: Class<out TrackEventBean>
    ): Int

    /**
     * 数据创建
     */
    fun insert(data: List<TrackEventBean>): Int

    /**
     * 根据id,删除事件
     */
    fun delete(data: List<TrackEventBean>): Int

    /**
     * 根据eventCacheStatus状态, 查询事件
     */
    fun queryEvents(
            startIndex: Long,
            limit: Int,
            eventCacheStatus: Int,
            clazz: Class<out TrackEventBean>
    ): List<TrackEventBean>?

    fun queryEventsByType(startIndex: Long, limit: Int, dataType: Int, eventCacheStatus: Int, clazz: Class<out TrackEventBean>): List<TrackEventBean>?

    fun countByDataType(dataType: Int, clazz: Class<out TrackEventBean>): Int
}
