package com.qq.reader.module.readpage.config;

// P3SKEL
public class PageConfigTracker {
}
