/*
 * Tracks whether a Bluetooth A2DP, headset or health profile is connected, and picks a reconnect
 * delay from that state. register checks permission, queries the state once and registers a
 * receiver on the application context. The receiver then re-queries after each connected or
 * disconnected event, and reconnectDelay reads the cached flag on every access.
 */
package com.ixlefen.tts.basic.util

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import app.build.RealtimeFlag
import app.filelog.Logger2

object BluetoothHelper {

    private const val TAG = "BluetoothHelper"

    /**
     * Guards against registering the receiver twice; only written inside the synchronized
     * register.
     */
    private var registered = false

    var isConnected = false
        private set(value) {
            field = value
        }

    private val connectionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                if (intent.action == BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED) {
                    when (intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, Integer.MIN_VALUE)) {
                        // Only final states trigger a re-query; connecting and disconnecting
                        // events are ignored, and another profile may still be connected, so the
                        // adapter is queried again rather than trusting the event.
                        BluetoothAdapter.STATE_DISCONNECTED, BluetoothAdapter.STATE_CONNECTED -> {
                            isConnected = queryConnected()
                        }
                    }
                }
            } catch (e: Exception) {
                Logger2.error(TAG, e)
            }
            Logger2.info(TAG, "isBluetoothConnected:$isConnected")
        }
    }

    /**
     * True when any of the three profiles reports connected; false if there is no adapter, it is
     * disabled, or a call throws.
     */
    @SuppressLint("MissingPermission")
    fun queryConnected(): Boolean {
        try {
            val adapter = BluetoothAdapter.getDefaultAdapter() ?: return false
            val isEnabled = adapter.isEnabled
            if (isEnabled) {
                val bt2State = adapter.getProfileConnectionState(BluetoothProfile.A2DP)
                val bt1State = adapter.getProfileConnectionState(BluetoothProfile.HEADSET)
                val bt3State = adapter.getProfileConnectionState(BluetoothProfile.HEALTH)
                val anyConn = when {
                    bt2State == BluetoothProfile.STATE_CONNECTED -> bt2State
                    bt1State == BluetoothProfile.STATE_CONNECTED -> bt1State
                    bt3State == BluetoothProfile.STATE_CONNECTED -> bt3State
                    else -> -1
                }
                return anyConn != -1
            }
        } catch (e: Exception) {
            Logger2.error(TAG, e)
        }
        return false
    }

    /**
     * Synchronized so two concurrent calls cannot both pass the registered check. Lacking
     * permission returns before registered is set, so a later call can try again.
     */
    @Synchronized
    fun register(context: Context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(android.Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                    return
                }
            }
            if (registered) {
                return
            }
            registered = true
            isConnected = queryConnected()
            Logger2.info(TAG, "isBluetoothConnected:$isConnected")
            val filter = IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
            // Registers on the application context so the receiver does not depend on the caller's
            // lifecycle.
            context.applicationContext.registerReceiver(connectionReceiver, filter)
        } catch (e: Exception) {
            Logger2.error(TAG, e)
        }
    }

    /**
     * Evaluated on each read, so it follows connection changes seen by the receiver.
     */
    val reconnectDelay: Long
        get() =
            if (isConnected) RealtimeFlag.bluetoothDelay()
            else RealtimeFlag.defaultDelay()

}
