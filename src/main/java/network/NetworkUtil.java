package network;

// P3SKEL
public class NetworkUtil {
    public boolean networkAvailable;
    public static boolean isNetworkAvailable() {
        return false;
    }
}
