package com.ixlefen.cooperate.adsdk.manager.bidding;

// P10SKEL
public class AbsSplashViewAd {
}
