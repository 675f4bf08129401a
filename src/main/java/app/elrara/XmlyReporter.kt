/*
 * Forwards listening-statistics records to a service that is looked up through the router on every
 * call. When the lookup yields no XmlyService, each method does nothing, or returns null for the
 * device getters. Play and play-start reports also send a browse record for the same track id,
 * stamped with the current time.
 */
package app.elrara

import app.xmly.AlbumBrowseRecord
import app.xmly.AlbumExposureRecord
import app.xmly.PlayRecord
import com.qq.reader.common.monitor.elrara.XmlyService
import router.Router

object XmlyReporter {

    fun getXmlyService(): XmlyService? {
        // The `as?` cast gives null if the route resolves to nothing or to an object of another
        // type, and every caller's `?.` then skips the call.
        return Router.getInstance().build("/statistics/elraRaService").navigation() as? XmlyService
    }

    fun reportBrowse(data: AlbumBrowseRecord) {
        getXmlyService()?.reportBrowse(data)
    }

    fun reportExposure(data: AlbumExposureRecord) {
        getXmlyService()?.reportExposure(data)
    }

    fun reportPlay(data: PlayRecord) {
        getXmlyService()?.reportPlay(data)
        // The browse record puts the track id in its album-id field.
        getXmlyService()?.reportBrowse(AlbumBrowseRecord(data.trackId, System.currentTimeMillis()))
    }

    fun reportPlayStart(trackId: String, startPos: Int) {
        getXmlyService()?.reportPlayStart(trackId, startPos)
        getXmlyService()?.reportBrowse(AlbumBrowseRecord(trackId, System.currentTimeMillis()))
    }

    fun forceReportAll() {
        getXmlyService()?.forceReportAll()
    }

    fun getDeviceId(): String? {
        return getXmlyService()?.deviceId
    }

    fun getDeviceIdType(): String? {
        return getXmlyService()?.deviceIdType
    }
}
