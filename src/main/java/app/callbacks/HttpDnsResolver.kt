/*
 * Resolves host names for OkHttp by first asking the HTTP DNS client and falling back to the
 * system resolver. The constructor builds the client configuration from GlobalConfigHelper and
 * starts HttpDnsNearX with a CallbackHolder tied to this resolver. lookup reads httpDns and
 * converts each DnsInfo through toInetAddress. It uses Dns.SYSTEM whenever that path is
 * unavailable, throws or yields nothing. Library log output is routed to Logger through LogHook.
 */
package app.callbacks

import com.heytap.httpdns.webkit.extension.api.ConfigNearX
import com.heytap.httpdns.webkit.extension.api.DnsInfo
import com.heytap.httpdns.webkit.extension.api.HttpDnsNearX
import com.heytap.httpdns.webkit.extension.util.DnsEnv
import com.heytap.httpdns.webkit.extension.util.DnsLogLevel
import com.heytap.httpdns.webkit.extension.util.IDnsLogHook
import com.heytap.httpdns.webkit.extension.util.IHttpHandler
import com.oplus.nearx.track.internal.common.TrackEnv
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import com.oplus.nearx.track.internal.utils.Logger
import com.oplus.nearx.track.internal.utils.k_2
import com.oplus.nearx.track.internal.utils.t_2
import java.net.InetAddress
import java.net.UnknownHostException
import okhttp3.Dns

class HttpDnsResolver : Dns {

    private val logHook = LogHook()
    var httpDns: HttpDnsNearX? = null

    init {
        try {
            val build = ConfigNearX.Builder()
                .setRequestHandler(HttpHandler())
                .setRegion(GlobalConfigHelper.h())
                .setApiEnv(
                    when (GlobalConfigHelper.f()) {
                        TrackEnv.TEST -> DnsEnv.TEST
                        else -> DnsEnv.RELEASE
                    }
                )
                .setLogLevel(
                    when (GlobalConfigHelper.f()) {
                        TrackEnv.TEST -> DnsLogLevel.LEVEL_VERBOSE
                        else -> DnsLogLevel.LEVEL_NONE
                    }
                )
                .setLogHook(logHook)
                .build()
            // Initialization is skipped when no application context is available, which leaves
            // lookups to the system fallback.
            if (GlobalConfigHelper.context.getApplicationContext() != null) {
                HttpDnsNearX.init(GlobalConfigHelper.context, build, CallbackHolder(this))
            }
        } catch (e: Exception) {
            Logger.r(
                t_2.e(),
                "OkHttpDns",
                "httpdns initialize failed.." + e.toString(),
                e
            )
        }
    }

    /**
     * Turns one DnsInfo into an address, returning null when neither k_2 check accepts the ip
     * string or the address cannot be created; getByAddress attaches the host name to the byte
     * form without a further lookup.
     */
    fun toInetAddress(dnsInfo: DnsInfo, host: String): InetAddress? {
        var inetAddress: InetAddress? = null
        try {
            if (k_2.a(dnsInfo.ip)) {
                inetAddress = InetAddress.getByAddress(
                    host,
                    k_2.c(dnsInfo.ip)
                )
            } else if (k_2.b(dnsInfo.ip)) {
                inetAddress = InetAddress.getByName(dnsInfo.ip)
            }
        } catch (e: UnknownHostException) {
            Logger.d(t_2.e(), "OkHttpDns", "create inetAddress fail " + dnsInfo.ip)
        }
        return inetAddress
    }

    override fun lookup(hostname: String): List<InetAddress> {
        var addresses: List<InetAddress>? = null
        try {
            if (httpDns != null) {
                val dnsInfos = httpDns!!.lookup(hostname)
                addresses = dnsInfos
                    .mapNotNull { toInetAddress(it, hostname) }
                    .toMutableList()
            }
        } catch (e: Exception) {
            Logger.r(
                t_2.e(),
                "OkHttpDns",
                "httpdns lookup failed.." + e.toString(),
                e
            )
        }
        // A null list covers a missing client or an exception, and an empty one covers results
        // that toInetAddress dropped; Dns.SYSTEM throws UnknownHostException when it cannot
        // resolve either.
        if (addresses == null || addresses.isEmpty()) {
            addresses = Dns.SYSTEM.lookup(hostname)
        }
        return addresses!!
    }

    private class LogHook : IDnsLogHook {
        override fun onLogOutput(
            tag: String?,
            message: String?,
            throwable: Throwable?
        ) {
            // Tag and message are joined with no separator, and the throwable is not passed on.
            Logger.d(t_2.e(), "OkHttpDns", "$tag$message")
        }
    }

    private class HttpHandler : IHttpHandler {
    }

    companion object
}
