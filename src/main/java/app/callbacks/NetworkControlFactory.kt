/*
 * Chooses the upload network control for a request: the OkHttp-based one while useOkHttp is true,
 * otherwise the HttpsURLConnection one.
 */
package app.callbacks

import com.oplus.nearx.track.internal.upload.net.control.HttpsURLConnectionNetworkControl
import com.oplus.nearx.track.internal.upload.net.control.OkHttpClientNetworkControl
import com.oplus.nearx.track.internal.upload.net.control.a_2
import net.evlato.TrackRequest

object NetworkControlFactory {

    /**
     * 是否使用okhttp
     */
    var useOkHttp : Boolean = true

    fun createNetworkControl(appId: Long, trackRequest: TrackRequest): a_2 {

        // The flag is read on every call, so changing it affects only controls created afterwards.
        return if (useOkHttp) {
            OkHttpClientNetworkControl(appId, trackRequest)
        } else {
            HttpsURLConnectionNetworkControl(appId, trackRequest)
        }

    }
}
