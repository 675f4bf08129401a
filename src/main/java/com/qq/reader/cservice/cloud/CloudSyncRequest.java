package com.qq.reader.cservice.cloud;

// P3SKEL
public class CloudSyncRequest {
}
