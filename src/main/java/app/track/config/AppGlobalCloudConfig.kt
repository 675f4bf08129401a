/*
 * Holds tracking configuration: an app config, hosts, and per-event rule and blacklist maps.
 * Assigning appConfig runs the entity through clampToLimits, which changes it in place, before
 * storing it. The two event setters index their lists by an eventType_eventId key and swap in a
 * new map. updateAreaHosts picks the BIZ and TECH hosts out of the area list.
 */
package app.track.config

import com.heytap.nearx.tangramconfig.AreaHostEntity
import com.oplus.nearx.track.internal.common.b_2
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigFlexibleEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity
import com.oplus.nearx.track.internal.utils.Logger
import com.oplus.nearx.track.internal.utils.t_2
import java.util.concurrent.ConcurrentHashMap

class AppGlobalCloudConfig {
    /**
     * The caller's entity is itself clamped; the default value never passes through this setter.
     */
    var appConfig: AppConfigEntity = AppConfigEntity()
        set(v) {
            clampToLimits(v)
            field = v
        }
    var appConfigFlexible: AppConfigFlexibleEntity = AppConfigFlexibleEntity()

    var bizHost: String = ""
    var techHost: String = ""
    var areaHosts: List<AreaHostEntity> = emptyList()
    var eventRules: Map<String, EventRuleEntity> = mapOf()
        private set
    var eventBlacklist: Map<String, EventBlackEntity> = mapOf()
        private set

    /**
     * An empty list keeps the previous map; otherwise the map is replaced whole, never merged.
     */
    fun setEventBlacklist(blackEventList: List<EventBlackEntity>) {
        if (blackEventList.isEmpty()) return
        val newMap: MutableMap<String, EventBlackEntity> = ConcurrentHashMap<String, EventBlackEntity>()
        for (event in blackEventList) {
            // Type 1 with id "x" gives "1_x"; entries with the same key collide and the later one
            // in the list wins.
            val key = "${event.eventType}_${event.eventId}"
            newMap[key] = event
        }
        eventBlacklist = newMap
    }

    /**
     * Each field is first lowered to its upper bound from b_2, then raised to its lower one. With
     * bounds 10..100, a value of 150 becomes 100 and 5 becomes 10; were a lower bound above the
     * upper, the lower would win.
     */
    fun clampToLimits(appConfig: AppConfigEntity): AppConfigEntity {
        appConfig.run {
            if (uploadIntervalCount > b_2.u()) {
                uploadIntervalCount = b_2.u()
            }
            if (uploadIntervalCount < b_2.v()) {
                uploadIntervalCount = b_2.v()
            }
            if (uploadIntervalTime > b_2.x()) {
                uploadIntervalTime = b_2.x()
            }
            if (uploadIntervalTime < b_2.y()) {
                uploadIntervalTime = b_2.y()
            }
            if (hashTimeFrom > b_2.q()) {
                hashTimeFrom = b_2.q()
            }
            if (hashTimeFrom < b_2.r()) {
                hashTimeFrom = b_2.r()
            }

            // hashTimeUntil uses the same q and r bounds as hashTimeFrom.
            if (hashTimeUntil > b_2.q()) {
                hashTimeUntil = b_2.q()
            }

            if (hashTimeUntil < b_2.r()) {
                hashTimeUntil = b_2.r()
            }
            if (hashUploadIntervalCount > b_2.n()) {
                hashUploadIntervalCount = b_2.n()
            }
            if (hashUploadIntervalCount < b_2.o()) {
                hashUploadIntervalCount = b_2.o()
            }

            if (balanceIntervalTime > b_2.f()) {
                balanceIntervalTime = b_2.f()
            }
            if (balanceIntervalTime < b_2.g()) {
                balanceIntervalTime = b_2.g()
            }
            if (balanceFlushIntervalTime > b_2.b()) {
                balanceFlushIntervalTime = b_2.b()
            }
            if (balanceFlushIntervalTime < b_2.c()) {
                balanceFlushIntervalTime = b_2.c()
            }


        }

        return appConfig
    }

    /**
     * Same key format and empty-list rule as setEventBlacklist.
     */
    fun setEventRules(eventRuleList: List<EventRuleEntity>) {
        if (eventRuleList.isEmpty()) return
        val newMap: MutableMap<String, EventRuleEntity> = ConcurrentHashMap<String, EventRuleEntity>()
        for (event in eventRuleList) {
            val key = "${event.eventType}_${event.eventId}"
            newMap[key] = event
        }
        eventRules = newMap
    }

    /**
     * Tags match exactly; with several BIZ or TECH entries the last wins, and a missing tag leaves
     * its host unchanged. areaHosts always takes the whole list, unknown tags and empty lists
     * included.
     */
    fun updateAreaHosts(value: List<AreaHostEntity>) {
        value.forEach {
            when (it.tag) {
                "BIZ" -> bizHost = it.host
                "TECH" -> techHost = it.host
                else -> Logger.d(t_2.e(), "AppGlobalCloudConfig", "globalDomain tag not in [BIZ,TECH]")
            }
        }

        areaHosts = value
    }
}
