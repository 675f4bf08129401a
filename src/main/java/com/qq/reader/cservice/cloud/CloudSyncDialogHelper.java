package com.qq.reader.cservice.cloud;

import java.util.function.Consumer;

// P3SKEL
public class CloudSyncDialogHelper {
    public static void show(Consumer consumer) {}
}
