/*
 * Shows a tappable card that sends a local broadcast asking the discovery page to refresh. Taps
 * record a click stat each time, while the exposure stat is sent on the first attachView only.
 */
package com.qq.reader.module.discovery.card;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.core.BaseApplication;
import com.tencent.mars.xlog.Log;

public class DiscoveryLastViewCard extends DiscoveryBaseCard {
    private static final String BROADCAST_REFRESH = "com.qq.reader.discovery.BROADCAST_REFRESH";
    /**
     * Keeps the exposure stat to once per card instance, even if the view is attached again.
     */
    private boolean isDisplayed = false;

    public DiscoveryLastViewCard() {
        super("DiscoveryLastViewCard");
    }

    @Override
    public void attachView() {
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("DiscoveryLastViewCard", "onClick");
                // Goes through LocalBroadcastManager, so only receivers inside this app registered
                // for this action get it.
                Intent intent = new Intent(BROADCAST_REFRESH);
                LocalBroadcastManager.getInstance(BaseApplication.Companion.getInstance())
                        .sendBroadcast(intent);
                RdmServiceHelper.stat("event_XF129", null);
            }
        });
        if (!isDisplayed) {
            RdmServiceHelper.stat("event_XF128", null);
            isDisplayed = true;
        }
    }

    @Override
    public int getResLayoutId() {
        return R.layout.C2;
    }

}
