/*
 * A ThreadBoundState holding an IWifiManager, whose constructor sets label to "wifi".
 */
package app.wifi;

import android.net.wifi.IWifiManager;

import util.threading.ThreadBoundState;

public class WifiServiceHolder extends ThreadBoundState<IWifiManager> {
    public WifiServiceHolder() {
        label = "wifi";
    }
}
