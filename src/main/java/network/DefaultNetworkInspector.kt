package network

import android.content.Context
import android.net.ConnectivityManager

/**
 * Online when the system reports a connected active network.
 */
class DefaultNetworkInspector : NetworkInspector {
    override fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
