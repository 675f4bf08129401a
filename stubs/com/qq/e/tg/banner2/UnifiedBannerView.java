package com.qq.e.tg.banner2;

// P10SKEL
public class UnifiedBannerView {
}
