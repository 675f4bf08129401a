/*
 * OkHttp interceptor that sends the local config versions with each request in one header and acts
 * on the value the response returns in the same header. buildConfigVersion gathers name and
 * version pairs from every app's TrackApi. applyGatewayUpdate parses the returned list, routing
 * compass_ names to every app and the rest to the upload manager with a random delay value.
 */
package app.track.config

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.content.ContextManager
import com.oplus.nearx.track.internal.upload.TrackUploadManager
import com.oplus.nearx.track.internal.utils.Logger
import com.oplus.nearx.track.internal.utils.t_2
import kotlin.random.Random
import okhttp3.Interceptor
import okhttp3.Response

class CloudConfigInterceptor : Interceptor {
    companion object {
        private const val TAG = "CloudCtrlUpdateInterceptor"
        const val HEADER_CLOUD_CONTROL_CONFIG_VERSION = "TAP-APP-CONF-VER"
    }

    /**
     * Expects comma-separated "name:version" entries: one without a colon is skipped, a
     * non-numeric version becomes 0, and text after a second colon is ignored. E.g.
     * "compass_a:3,50351:x,foo" sends compass_a with 3 to every app, sends 50351 with 0 to the
     * upload manager, and drops foo.
     */
    fun applyGatewayUpdate(value: String) {
        Logger.b(
                t_2.e(),
                "GatewayUpdate",
                "gateway exists update, result=[$value]"
        )
        val splitGateway = value.split(",")

        for (item in splitGateway) {
            val split = item.split(":")

            if (split.size < 2) continue

            val name = split.first()
            val version = split[1].toIntOrNull() ?: 0

            if (name.contains("compass_")) {
                // Only this branch catches throwables; errors in the upload branch, including a
                // failed cast, propagate out of intercept.
                try {
                    ContextManager.a.d()?.forEach {
                        TrackApi.i(it).v().t(name, version)
                    }
                } catch (e: Throwable) {
                    Logger.d(
                            t_2.e(),
                            TAG,
                            "Throwable error=[${e}]"
                    )
                }
            } else {
                TrackApi.j()?.run {
                    (z() as TrackUploadManager).apply {
                        // Drawn from [0, 600000) for each entry.
                        val delay = Random.nextLong(0L, 600000L)
                        // The exact name "50351" passes 50351 as the first argument; every other
                        // name passes 1281.
                        if (name == "50351") {
                            s().c(
                                    50351,
                                    delay,
                                    name,
                                    version
                            )
                        } else {
                            s().c(
                                    1281,
                                    delay,
                                    name,
                                    version
                            )
                        }
                    }
                } ?: Logger.r(
                        t_2.e(),
                        TAG,
                        "trackApi for app is null"
                )
            }
        }
    }

    fun buildConfigVersion(): String {
        val set = mutableMapOf<String, String>()

        // A name reported by several apps keeps the last value; pairs (a,3) then (b,5) give
        // "a:3,b:5", and no apps give an empty header value.
        ContextManager.a.d()?.forEach { appId ->
            TrackApi.i(appId).v()
                .j().map {
                    Logger.b(
                            t_2.e(),
                            TAG,
                            "appId=[$appId] productVersion=$it"
                    )
                    set[it.first] = it.second.toString()
                }
        }

        return set.entries.map {
            "${it.key}:${it.value}"
        }.joinToString(",")
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val cloudControlVersion = buildConfigVersion()

        val response =
                chain.proceed(
                        chain.request().newBuilder()
                                .header(
                                        HEADER_CLOUD_CONTROL_CONFIG_VERSION,
                                        cloudControlVersion
                                )
                                .build()
                )

        response.header(HEADER_CLOUD_CONTROL_CONFIG_VERSION)?.let {
            applyGatewayUpdate(it)
        }

        return response
    }
}
