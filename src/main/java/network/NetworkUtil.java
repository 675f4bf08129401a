package network;

// P3SKEL
public class NetworkUtil {
    public boolean networkAvailable;
    public boolean isNetworkAvailable() {
        return networkAvailable;
    }
}
