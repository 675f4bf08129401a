package com.tencent.beacon.event.open;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.beacon.base.util.BeaconLogger;
import com.tencent.beacon.core.info.BeaconPubParams;

import java.util.Map;

/**
 * Stand-in for Tencent Beacon's {@code BeaconReport} (the Beacon SDK is not served). Beacon
 * sends statistics events, with the channel, ids and common parameters set here, to Tencent's
 * servers; there are none here, so those settings go nowhere, and each event is accepted once
 * {@link #start} has run and sent nowhere.
 */
public class BeaconReport {

    private static final BeaconReport INSTANCE = new BeaconReport();

    private volatile boolean started;
    private boolean logAble;
    private BeaconLogger logger;

    public static BeaconReport getInstance() {
        return INSTANCE;
    }

    public void setCollectImei(boolean collect) {
    }

    public void setCollectMac(boolean collect) {
    }

    public void setCollectAndroidID(boolean collect) {
    }

    public void setCollectProcessInfo(boolean collect) {
    }

    public void setChannelID(String appKey, String channel) {
    }

    public void setLogAble(boolean logAble) {
        this.logAble = logAble;
    }

    public void setLogger(BeaconLogger logger) {
        this.logger = logger;
    }

    public void setAdditionalParams(String appKey, Map<String, String> params) {
    }

    public void start(Context context, String appKey, BeaconConfig config) throws BeaconInitException {
        if (context == null) {
            throw new BeaconInitException("context is null");
        }
        started = true;
        if (logAble && logger != null) {
            logger.i("beacon", "start " + appKey);
        }
    }

    /** The app's version name, as Beacon reports it with each event. */
    public BeaconPubParams getCommonParams(Context context) {
        try {
            return new BeaconPubParams(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void setOstarSdkVersion(String version) {
    }

    public void setOstar(String qimei16, String qimei36) {
    }

    public void setQQ(String qq) {
    }

    /** Accepted once started; there is no server to send the event to. */
    public EventResult report(BeaconEvent event) {
        if (logAble && logger != null) {
            logger.d("beacon", "report " + event.code + " " + event.params);
        }
        return new EventResult(started);
    }
}
