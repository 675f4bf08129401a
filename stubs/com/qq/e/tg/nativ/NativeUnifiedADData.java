package com.qq.e.tg.nativ;

// P10SKEL
public interface NativeUnifiedADData {
}
