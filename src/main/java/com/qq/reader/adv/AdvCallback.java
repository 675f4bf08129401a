package com.qq.reader.adv;

// P3SKEL
public interface AdvCallback {
}
