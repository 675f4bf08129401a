package com.qq.reader.module.readpage;

// P3SKEL
public class OfflineResource {
}
