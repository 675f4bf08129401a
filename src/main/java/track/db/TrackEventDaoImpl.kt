/*
 * Stores tracking events for one appId in one table per event class, and runs every public
 * operation under a single lock object. insert first checks the database file size and, when it is
 * full, frees room through deleteOldestEvents, which calls deleteOldest and then delete.
 * insertGrouped then splits the batch by runtime class and does the actual writes. delete takes
 * the lock again while insert already holds it, so this relies on Java monitors being reentrant.
 * Queries select rows by _id lower bound, by cache status and, optionally, by data type, in
 * ascending _id order.
 */
package track.db

import android.content.ContentValues
import android.os.SystemClock
import com.heytap.baselib.database.ITapDatabase
import com.heytap.baselib.database.TapDatabase
import com.heytap.baselib.database.param.QueryParam
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi
import com.oplus.nearx.track.internal.utils.TrackContext
import java.io.File
import track.entity.TrackEventBean

/**
 * @Description 事件表操作
 */
internal class TrackEventDaoImpl(
        private val appId: Long,
        private val database: TapDatabase,
        private val databaseFile: File
) : TrackEventDao {

    companion object {
        const val TAG = "Track.TrackEventDaoImpl"
    }

    /**
     * Every public method locks this object, so a size check, the cleanup and the insert that
     * follows run as one unit.
     */
    private val lock = Any()

    override fun insert(data: List<TrackEventBean>): Int {
        TrackContext.getLogger().info(TAG, "insert ITrackEventList:${data.size}")
        // An empty batch returns -1, the same code as a failed insert.
        if (data.isEmpty()) {
            return -1
        }
        synchronized(lock) {
            return if (isDatabaseFull()) {// db满,先删除再存取
                TrackContext.getLogger().info(TAG, "There is not enough space left on the device to store events, so will delete 100 oldest events")
                // If cleanup removes nothing, the batch is dropped and -1 is returned. Otherwise
                // the write goes ahead even if fewer than 100 rows were freed.
                return if (deleteOldestEvents(data) > 0) insertGrouped(data) else -1
            } else {
                insertGrouped(data)
            }
        }
    }

    /**
     * 更新缓存时/缓存完成的操作
     */
    override fun updateEventCacheStatus(ids: List<Long>,
                                        eventCacheStatus: Int,
                                        dataType: Int,
                                        clazz: Class<out TrackEventBean>): Int {
        synchronized(lock) {
            return kotlin.runCatching {
                // Builds a comma list such as "3,5,9," and trims the final comma. An empty ids
                // list makes substring(0, -1) throw, which runCatching turns into 0.
                val selectionIds = StringBuilder()
                for (id in ids) {
                    selectionIds.append(id).append(",")
                }
                val ids1 = selectionIds.substring(0, selectionIds.length - 1)
                // 更新缓存状态
                val contentValues = ContentValues().apply { put("event_cache_status", eventCacheStatus) }
                // The Int result of update is returned, and any exception yields 0.
                database.update(contentValues, "_id in ($ids1)", clazz)
            }.getOrElse { 0 }
        }
    }

    /**
     * 批量删除
     */
    override fun delete(data: List<TrackEventBean>): Int {
        if (data.isEmpty()) {
            TrackContext.getLogger().debug("TrackRecord", "appId=[$appId], delete event data is null or empty.")
            return 0
        }
        synchronized(lock) {
            return kotlin.runCatching {
                val ids = StringBuilder()
                for (trackEventBean in data) ids.append(trackEventBean._id).append(",")
                val _ids = ids.substring(0, ids.length - 1)
                // The table is chosen from the first bean's class, so every bean in the list is
                // expected to share it.
                database.delete("_id in ($_ids)", data[0].javaClass)
                // Reports the list size rather than a count read back from the database. An
                // exception reports 0.
                data.size
            }.getOrElse { 0 }
        }
    }

    /**
     * 根据eventCacheStatus状态, 查询事件
     */
    override fun queryEvents(startIndex: Long,
                             limit: Int,
                             eventCacheStatus: Int,
                             clazz: Class<out TrackEventBean>): List<TrackEventBean>? {
        // Passing -1 switches off the data_type filter in queryEventsByType.
        return queryEventsByType(startIndex, limit, -1, eventCacheStatus, clazz)
    }


    override fun queryEventsByType(startIndex: Long, limit: Int, dataType: Int, eventCacheStatus: Int, clazz: Class<out TrackEventBean>): List<TrackEventBean>? {
        TrackContext.getLogger().debug(TAG, "appId[$appId]  queryTrackMetaBeanList start, clazz=${clazz.simpleName}, eventCacheStatus:$eventCacheStatus , dataType:$dataType")
        synchronized(lock) {
            val condition = StringBuilder()
            // For startIndex 10, status 0 and dataType 2, the clause reads "_id >= 10 AND
            // event_cache_status=0 AND data_type=2".
            condition.append("_id >= ").append(startIndex)
            condition.append(" AND ").append("event_cache_status").append("=").append(eventCacheStatus)
            // -1 表示不限数据类型
            if (dataType != -1) condition.append(" AND ").append("data_type").append("=").append(dataType)
            // This call is not wrapped in runCatching, so database errors reach the caller.
            // Results come lowest _id first, capped at limit rows.
            return database.query(QueryParam(
                    where = condition.toString(),
                    orderBy = "_id ASC",
                    limit = limit.toString()), clazz)
        }
    }

    override fun countByDataType(dataType: Int, clazz: Class<out TrackEventBean>): Int {
        synchronized(lock) {
            // Counts every row in the class's table with that data_type, whatever its cache
            // status.
            return database.queryDataCount(clazz, "data_type=$dataType")
        }
    }

    // ------------------private----------------

    /**
     * 监测数据库是否已满
     */
    private fun isDatabaseFull(): Boolean {
        // A missing file counts as not full. Otherwise its length in bytes is compared with the
        // limit TrackApi gives for this appId.
        if (databaseFile.exists()) {
            TrackContext.getLogger().debug(TAG, "database size is:${(1f * databaseFile.length() / (1024 * 1024))}M")
            val used = TrackApi.Companion.getInstance(appId).maxDatabaseSize()
            return databaseFile.length() >= used
        }
        return false
    }

    /**
     * 按类型分组存储
     */
    private fun insertGrouped(data: List<TrackEventBean>): Int {
        return kotlin.runCatching {
            val groupedMap = groupByClass(data)
            var array: Array<Long>? = null
            for (dataList in groupedMap.values) {
                // Each class group is written to its own table using the ignore-on-conflict insert
                // type.
                array = database.insert(dataList, ITapDatabase.InsertType.TYPE_INSERT_IGNORE_ON_CONFLICT)
                TrackContext.getLogger().debug(TAG, "appId[$appId] insertTrackMetaBean array=${array?.get(0)}")
            }
            // Only the array from the last group is checked. Null or a first id of -1 gives -1;
            // otherwise the full input size is returned. For example, groups of 3 and 4 beans
            // return 7.
            if (array == null || array[0] == -1L) -1 else data.size
        }.getOrElse { -1 }
    }

    /**
     * 按不同的class对数据进行分组
     */
    private fun groupByClass(beanList: List<TrackEventBean>): MutableMap<Class<out TrackEventBean>, MutableList<TrackEventBean>> {
        // LinkedHashMap keeps classes in first-seen order, so the tables are written in that
        // order.
        val groupedMap = LinkedHashMap<Class<out TrackEventBean>, MutableList<TrackEventBean>>()
        for (bean in beanList) {
            val clazz = bean::class.java
            if (groupedMap.containsKey(clazz)) {
                groupedMap[clazz]!!.add(bean)
            } else {
                val newList = ArrayList<TrackEventBean>()
                newList.add(bean)
                groupedMap[clazz] = newList
            }
        }
        return groupedMap
    }

    /**
     * 按照 op 条件删除最旧的条目
     * @return 被删除的条目数量
     */
    private fun deleteOldest(size: Int, clazz: Class<out TrackEventBean>, op: String): Int {
        return kotlin.runCatching {
            // Picks up to size rows matching op with the smallest event_time, then removes them
            // through delete, whose count becomes the result.
            val queryResult = database.query(QueryParam(
                    where = op,
                    orderBy = "event_time ASC", limit = size.toString()), clazz)
            if (queryResult != null) delete(queryResult) else 0
        }.getOrElse { 0 }
    }


    /**
     * 尝试删除事件直到删除了100条旧事件
     * @param data 需要保存的事件列表
     */
    private fun deleteOldestEvents(data: List<TrackEventBean>): Int {
        val deleteSize = 100
        val otherEventsClass: List<Class<out TrackEventBean>> = listOf(
                TrackEventHashWifi::class.java, TrackEventHashAllNet::class.java,
                TrackEventWifi::class.java, TrackEventAllNet::class.java,
                TrackEventRealTime::class.java)

        val t = SystemClock.elapsedRealtime()
        val op = "data_type = ${DataType.TECH.value()}"
        // Aims for 100 deletions, taking TECH rows first from the incoming batch's class and then
        // from the listed classes, and stopping once the count reaches 100. Each call asks only
        // for the remainder: 40 rows from the first table leaves a request of 60 for the next one.
        var count = deleteOldest(deleteSize, data[0].javaClass, op)
        for (j in otherEventsClass.indices) {
            if (count < deleteSize) {
                // Skips the batch's own class, because it was already tried at the start of this
                // pass.
                if (otherEventsClass[j] != data[0].javaClass) {
                    count += deleteOldest(deleteSize - count, otherEventsClass[j], op)
                }
            } else break
        }
        TrackContext.getLogger().debug("TrackRecord", "appId=[$appId], deleted [$count] ${"TECH"} oldest events. 耗时:${(SystemClock.elapsedRealtime() - t)} ms")

        // BIZ rows are deleted only when TECH rows could not supply 100. For example, 70 TECH
        // deletions leave 30 to take from BIZ, in the same class order.
        if (count < deleteSize) {
            val c = SystemClock.elapsedRealtime()
            val opBIZ = "data_type = ${DataType.BIZ.value()}"
            count += deleteOldest(deleteSize - count, data[0].javaClass, opBIZ)
            for (j in otherEventsClass.indices) {
                if (count < deleteSize) {
                    if (otherEventsClass[j] != data[0].javaClass) {
                        count += deleteOldest(deleteSize - count, otherEventsClass[j], opBIZ)
                    }
                } else break
            }
            TrackContext.getLogger().debug("TrackRecord", "appId=[$appId], deleted [$count] ${"BIZ"} oldest events. 耗时:${(SystemClock.elapsedRealtime() - c)} ms")
        }
        // This may be below 100, or 0 when neither type had rows, in which case insert gives up.
        return count
    }
}
