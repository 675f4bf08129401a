package com.qq.reader;

import android.content.Context;

import com.tencent.mars.xlog.Log;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveBaseListener;

/**
 * Sets the licence of the LiteAV player SDK and logs the SDK's answer.
 */
public class LiveSdkInitializer {
    private static final String TAG = "LiveSdkInitializer";

    // The licence URL and key are issued to the product and are not part of its sources; none is
    // made up here, so the SDK's licence check fails.
    private static final String LICENCE_URL = "";
    private static final String LICENCE_KEY = "";

    public static void initLicence(Context context) {
        TXLiveBase.setListener(new TXLiveBaseListener() {
            @Override
            public void onLicenceLoaded(int result, String reason) {
                Log.i(TAG, "onLicenceLoaded: result " + result + ", " + reason);
            }
        });
        TXLiveBase.getInstance().setLicence(context, LICENCE_URL, LICENCE_KEY);
    }
}
