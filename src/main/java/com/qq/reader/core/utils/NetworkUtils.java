package com.qq.reader.core.utils;

// P3SKEL
public class NetworkUtils {
    public boolean networkAvailable;
    public static boolean isNetworkAvailable() {
        return false;
    }
}
