package com.qq.e.comm.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Tencent GDT (Tangram) ad SDK (com.qq.e, not served by any public registry). No
 * network: requests are filled with plain placeholder ads built from the request, and show,
 * click, close and reward are reported to the listeners the app hands in.
 */
public class LoadAdParams {
    private boolean hotStart;
    private final Map<String, String> passThroughInfo = new HashMap<>();

    public void setHotStart(boolean hotStart) {
        this.hotStart = hotStart;
    }

    public boolean isHotStart() {
        return hotStart;
    }

    public void setPassThroughInfo(Map<String, String> info) {
        passThroughInfo.clear();
        if (info != null) {
            passThroughInfo.putAll(info);
        }
    }

    public Map<String, String> getPassThroughInfo() {
        return passThroughInfo;
    }
}
