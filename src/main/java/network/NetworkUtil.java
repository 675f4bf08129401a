/*
 * Holds an instance availability flag and a static availability check answering false.
 */
package network;

public class NetworkUtil {
    public boolean networkAvailable;
    public static boolean isNetworkAvailable() {
        return false;
    }
}
