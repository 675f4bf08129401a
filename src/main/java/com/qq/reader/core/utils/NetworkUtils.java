package com.qq.reader.core.utils;

import android.os.Message;

// P3SKEL
public class NetworkUtils {
    public Message networkAvailable;
    public Message isNetworkAvailable() {
        return networkAvailable;
    }
}
