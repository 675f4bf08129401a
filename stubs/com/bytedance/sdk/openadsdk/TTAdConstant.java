package com.bytedance.sdk.openadsdk;

// P10SKEL
public interface TTAdConstant {
}
