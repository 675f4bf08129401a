package com.qq.e.tg.nativ;

import org.json.JSONObject;

/**
 * Stand-in for the Tencent GDT (Tangram) ad SDK (com.qq.e, not served by any public registry). No
 * network: requests are filled with plain placeholder ads built from the request, and show,
 * click, close and reward are reported to the listeners the app hands in.
 */
public interface NativeUnifiedADData {
    JSONObject getPassThroughData();

    int getECPM();

    void resume();

    void destroy();
}
