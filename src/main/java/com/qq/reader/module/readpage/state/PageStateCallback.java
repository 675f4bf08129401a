package com.qq.reader.module.readpage.state;

// P3SKEL
public interface PageStateCallback {
}
