package network

import android.content.Context

/**
 * Tells the resource download whether the device is online before it starts.
 */
interface NetworkInspector {
    fun isNetworkAvailable(context: Context): Boolean
}
