/*
 * Lets subclasses register themselves with the process-local LocalBroadcastManager, using an
 * intent filter each subclass supplies.
 */
package com.qq.reader.audiobook.player.receiver.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
    public void registerReceiver2(Context context) {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.registerReceiver(this, getIntentFilter());
    }

    /**
     * Read once per registerReceiver2 call; it decides which local intents reach onReceive.
     */
    public abstract IntentFilter getIntentFilter();
}
