/*
 * Holds a public availability flag and a static network-availability query.
 */
package com.qq.reader.core.utils;

public class NetworkUtils {
    public boolean networkAvailable;
    public static boolean isNetworkAvailable() {
        return false;
    }
}
