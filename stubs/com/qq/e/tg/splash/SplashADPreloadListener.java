package com.qq.e.tg.splash;

// P10SKEL
public interface SplashADPreloadListener {
}
