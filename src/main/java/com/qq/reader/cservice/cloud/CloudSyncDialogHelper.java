package com.qq.reader.cservice.cloud;

import java.util.function.Consumer;

public class CloudSyncDialogHelper {
    public static void show(Consumer consumer) {}
}
